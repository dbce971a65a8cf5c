/*
 * Reads the current screen orientation from the injected Resources and sets an activity's
 * requested orientation from a folio's supported orientations.
 */
package au.edu.telsavan.anureporter.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.model.Orientation;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils {
    @Inject Resources _resources;

    @Inject
    public DeviceUtils() {
    }

    public Orientation getCurrentOrientation() {
        // Any configuration other than landscape, including an undefined one, maps to PORTRAIT.
        return _resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * Locks the activity to the only orientation supported; with both supported, follows the
     * sensor when useSensor is set and leaves the choice to the system otherwise.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
        int requested;
        // Any other value, null included, reaches the last branch. For example, both orientations
        // with useSensor false give UNSPECIFIED, and with useSensor true they give SENSOR.
        if (orientations == SupportedOrientations.PORTRAIT_ONLY)
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        else if (orientations == SupportedOrientations.LANDSCAPE_ONLY)
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        activity.setRequestedOrientation(requested);
    }
}
