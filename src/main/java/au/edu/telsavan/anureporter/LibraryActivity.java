/*
 * The launcher activity. On first creation it chooses the native grid when no HTML library URL is
 * configured (null or empty), and the web library otherwise. On every start it asks the library
 * model to update. Injection runs in the constructor, so the fields are set before onCreate reads
 * them.
 */
package au.edu.telsavan.anureporter;

import android.app.Fragment;
import android.os.Bundle;

import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.utils.DpsActivity;

import com.google.common.base.Strings;

import javax.inject.Inject;

/** The launcher: shows the library and updates it from the content server on start. */
public class LibraryActivity extends DpsActivity {
    @Inject LibraryModel _libraryModel;
    @Inject SettingsService _settingsService;

    public LibraryActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_activity);
        // With saved state the fragment manager restores the earlier fragment, so adding another
        // would stack a second library in the container.
        if (savedInstanceState == null) {
            Fragment fragment = Strings.isNullOrEmpty(_settingsService.getString(SettingsService.HTML_LIBRARY_URL))
                    ? new NativeLibraryFragment() : new HtmlLibraryFragment();
            getFragmentManager().beginTransaction().add(R.id.library_container, fragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        _libraryModel.update();
    }
}
