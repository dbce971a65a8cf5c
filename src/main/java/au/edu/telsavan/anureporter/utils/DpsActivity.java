/*
 * A base activity that logs its creation and destruction with its class name and its identity hash
 * in hex, so that separate instances of the same class can be told apart.
 */
package au.edu.telsavan.anureporter.utils;

import android.app.Activity;
import android.os.Bundle;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;

/** The app's base activity: logs its creation and destruction. */
public class DpsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onCreate()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
    }

    @Override
    protected void onDestroy() {
        // The entry is logged before super.onDestroy, so it comes ahead of the platform's
        // teardown.
        DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onDestroy()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
        super.onDestroy();
    }
}
