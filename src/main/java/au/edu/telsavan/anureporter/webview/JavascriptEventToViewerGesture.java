/*
 * Turns unconsumed page touches into article navigation. A touchstart records the position and
 * whether the page consumed it, and the matching touchend compares against that state, so the two
 * calls must come in that order. Navigation is posted to the UI thread. canScroll separately tells
 * the caller whether horizontal velocity dominates.
 */
package au.edu.telsavan.anureporter.webview;

import android.os.Handler;
import android.os.Looper;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.folioview.controller.NavigationController;

import javax.inject.Inject;

/**
 * Turns page touches the page did not consume into the viewer's gestures: a mostly horizontal
 * swipe (in CSS pixels) moves to the next article (leftward) or the previous one (rightward).
 */
public class JavascriptEventToViewerGesture implements JavascriptEventHandler {
    public static final String TOUCH_START = "touchstart";
    public static final String TOUCH_END = "touchend";
    static final int MIN_SWIPE_DISTANCE = 50;
    static final int MIN_SWIPE_VELOCITY = 500;

    @Inject
    NavigationController _navigationController;

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private int _startX;
    private int _startY;
    /**
     * Starting as true means a touchend with no touchstart before it is ignored.
     */
    private boolean _startConsumed = true;

    public JavascriptEventToViewerGesture() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onJSEvent(String eventType, int x, int y, int velocityX, int velocityY, boolean consumed) {
        if (TOUCH_START.equals(eventType)) {
            _startX = x;
            _startY = y;
            _startConsumed = consumed;
            return;
        }
        if (!TOUCH_END.equals(eventType) || consumed || _startConsumed)
            return;
        // The flag is reset so that a repeated touchend without a new touchstart cannot navigate
        // twice.
        _startConsumed = true;
        int dx = x - _startX;
        int dy = y - _startY;
        int direction;
        // Distance is tested first. With dx -120 and dy 30, 120 >= 50 and 120 > 60, so the
        // direction is -120, meaning the next article. A short drag with dx 20 falls back to
        // velocity: velocityX 800 with velocityY 100 gives the previous article.
        if (Math.abs(dx) >= MIN_SWIPE_DISTANCE && Math.abs(dx) > 2 * Math.abs(dy))
            direction = dx;
        else if (Math.abs(velocityX) >= MIN_SWIPE_VELOCITY && Math.abs(velocityX) > 2 * Math.abs(velocityY))
            direction = velocityX;
        else
            return;
        final boolean next = direction < 0;
        DpsLog.d(DpsLogCategory.JS_BRIDGE, "Unconsumed page swipe: %s article", next ? "next" : "previous");
        // The work is posted to the main looper so navigation runs on the UI thread, whichever
        // thread delivered the event.
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (next)
                    _navigationController.goToNextArticle();
                else
                    _navigationController.goToPreviousArticle();
            }
        });
    }

    /** The viewer pages horizontally, so it may scroll for mostly horizontal motion only. */
    @Override
    public boolean canScroll(int startX, int startY, int velocityX, int velocityY) {
        // Ties, including no motion at all, return false.
        return Math.abs(velocityX) > Math.abs(velocityY);
    }
}
