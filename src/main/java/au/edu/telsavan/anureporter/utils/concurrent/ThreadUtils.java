package au.edu.telsavan.anureporter.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Posts work to the UI thread. */
@Singleton
public class ThreadUtils {
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    /**
     * Runs the runnable on the UI thread after delayMs. With replacePending, a not yet run post of
     * the same runnable is dropped first, so it runs once.
     */
    public void postOnUiThread(Runnable runnable, long delayMs, boolean replacePending) {
        if (replacePending)
            _uiHandler.removeCallbacks(runnable);
        _uiHandler.postDelayed(runnable, delayMs);
    }

    public void removeFromUiThread(Runnable runnable) {
        _uiHandler.removeCallbacks(runnable);
    }
}
