/*
 * Tracks the foreground activity through lifecycle callbacks. Start and resume record an activity,
 * and stop clears it only if it is still the one recorded. The reference is weak, so
 * getCurrentActivity can return null once the activity is collected. Reads and writes share the
 * instance lock.
 */
package au.edu.telsavan.anureporter.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Keeps the activity that was last started or resumed, until it stops. */
@Singleton
public class ActivityLifecycleService implements Application.ActivityLifecycleCallbacks {
    private WeakReference<Activity> _currentActivity = new WeakReference<Activity>(null);

    @Inject
    public ActivityLifecycleService() {
    }

    public synchronized Activity getCurrentActivity() {
        return _currentActivity.get();
    }

    private synchronized void setCurrent(Activity activity) {
        _currentActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The stopping activity is compared with the recorded one before anything is cleared. When
        // A opens B, B's start and resume come before A's stop, so an unconditional clear would
        // drop B.
        if (_currentActivity.get() == activity)
            _currentActivity = new WeakReference<Activity>(null);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
