/*
 * Routes gestures from the platform detector: each is offered to the topmost web view under the
 * touch before any navigation happens. setRoot must be called for web views to be found; while the
 * root is null, flings go straight to navigation and taps to the unhandled listener. Double taps
 * never reach a web view.
 */
package au.edu.telsavan.anureporter.folioview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import au.edu.telsavan.anureporter.folioview.controller.NavigationController;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The folio view's gestures: each is offered first to the web view under it; horizontal flings it
 * leaves go to the next or previous article, single taps it leaves to the unhandled listener.
 */
@Singleton
public class FolioViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final NavigationController _navigationController;
    /**
     * The view tree searched for web views; null means no web view is ever hit.
     */
    private View _root;
    private GestureDetector.OnDoubleTapListener _unhandledListener;

    @Inject
    public FolioViewGestureListener(NavigationController navigationController) {
        _navigationController = navigationController;
    }

    public void setRoot(View root) {
        _root = root;
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        _unhandledListener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        DpsAbstractWebView webView = findWebView(_root, e);
        if (webView != null)
            webView.getGestureListener().onDown(e);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        DpsAbstractWebView webView = findWebView(_root, e);
        // The web view's own listener gets the first chance. Only a tap it does not consume goes
        // on to the unhandled listener.
        if (webView != null && webView.getGestureListener().onSingleTapConfirmed(e))
            return true;
        return _unhandledListener != null && _unhandledListener.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return _unhandledListener != null && _unhandledListener.onDoubleTap(e);
    }

    /** A fling toward the left goes to the next article, toward the right to the previous one. */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocities are truncated to int; for example, -1500.7 px/s becomes -1500.
        OnGestureListener.Vector2D velocity = new OnGestureListener.Vector2D((int) velocityX, (int) velocityY);
        // The platform may pass a null first event, so the hit test falls back to the event that
        // ended the fling.
        DpsAbstractWebView webView = findWebView(_root, e1 != null ? e1 : e2);
        if (webView != null)
            velocity = webView.getGestureListener().allowScroll(velocity);
        // A vertical or equal fling, including (0, 0), does not turn pages. For (-800, 300), |x|
        // is larger and x is negative, so the next article is shown.
        if (Math.abs(velocity.x) <= Math.abs(velocity.y))
            return false;
        // At either end of the folio, navigation returns false, so the fling is reported as not
        // handled.
        return velocity.x < 0 ? _navigationController.goToNextArticle() : _navigationController.goToPreviousArticle();
    }

    /** The topmost web view under the event's screen point inside view, or null. */
    private static DpsAbstractWebView findWebView(View view, MotionEvent e) {
        // Only GONE views are skipped; INVISIBLE views still take part in the hit test.
        if (view == null || view.getVisibility() == View.GONE)
            return null;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Converts raw screen coordinates to view-local ones: a view at (100, 200) and a touch at
        // (150, 260) give (50, 60).
        float x = e.getRawX() - location[0], y = e.getRawY() - location[1];
        if (x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight())
            return null;
        if (view instanceof DpsAbstractWebView)
            return (DpsAbstractWebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Later children are drawn on top, so they are searched first, and overlays win over
            // the article view beneath them.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                DpsAbstractWebView found = findWebView(group.getChildAt(i), e);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
