/*
 * Uses the activity's action bar as the reading HUD. The constructor sets the title and the up
 * affordance. Show, hide and the visibility check delegate to the ActionBar and do nothing, or
 * report hidden, when there is none. startHudTimer posts a delayed hideHud, and hideHud cancels
 * that post, so an explicit hide and the timer do not both act.
 */
package au.edu.telsavan.anureporter.folioview.controller;

import android.app.ActionBar;
import android.app.Activity;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.utils.concurrent.ThreadUtils;

/**
 * The HUD is the activity's action bar, titled with the folio's magazine title (or its id), with
 * home (back to the library) shown as up.
 */
public class HudViewController {
    /**
     * Delay before the timer hides the HUD: 3000 ms, or 3 seconds.
     */
    static final long HUD_TIMEOUT_MS = 3000;

    private final Activity _activity;
    private final ThreadUtils _threadUtils;
    /**
     * One instance, so that hideHud can remove it from the UI thread queue.
     */
    private final Runnable _hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideHud();
        }
    };

    public HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils) {
        _activity = activity;
        _threadUtils = threadUtils;
        // A folio without a magazine title shows its id instead.
        _activity.setTitle(folio.getMagazineTitle() != null ? folio.getMagazineTitle() : folio.getId());
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public void showHud() {
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null)
            actionBar.show();
    }

    public void hideHud() {
        // Cancels a pending timer, so a later show is not hidden by an older timer.
        _threadUtils.removeFromUiThread(_hideRunnable);
        ActionBar actionBar = _activity.getActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    public boolean hudIsVisible() {
        ActionBar actionBar = _activity.getActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    /** Hides the HUD after a short delay. */
    public void startHudTimer() {
        // After HUD_TIMEOUT_MS, hideHud runs on the UI thread.
        _threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
    }
}
