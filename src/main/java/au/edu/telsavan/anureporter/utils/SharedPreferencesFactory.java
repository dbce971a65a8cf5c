/*
 * Opens the private shared preferences file named by SETTINGS_OVERRIDES through the injected
 * context.
 */
package au.edu.telsavan.anureporter.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SharedPreferencesFactory {
    /** Preferences whose values override settings.xml, key by key ("Section/Key"). */
    public static final String SETTINGS_OVERRIDES = "settings";

    @Inject Context _context;

    @Inject
    public SharedPreferencesFactory() {
    }

    public SharedPreferences getSettingsOverrides() {
        // MODE_PRIVATE keeps the file to this app. The platform returns the same cached instance
        // for the same name.
        return _context.getSharedPreferences(SETTINGS_OVERRIDES, Context.MODE_PRIVATE);
    }
}
