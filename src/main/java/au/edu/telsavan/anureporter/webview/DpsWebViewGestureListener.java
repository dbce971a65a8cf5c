package au.edu.telsavan.anureporter.webview;

import android.view.MotionEvent;
import android.view.View;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.analytics.UrlDestination;
import au.edu.telsavan.anureporter.content.overlays.web.WebOverlayView;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;
import au.edu.telsavan.anureporter.folioview.gesture.OnGestureListener;
import au.edu.telsavan.anureporter.utils.UriUtils;

import javax.inject.Inject;

/**
 * Gesture handler for webviews; eats all gestures when available, apart from getting focus.
 */
public class DpsWebViewGestureListener extends OnGestureListener.SimpleOnGestureListener {

    @Inject
    TrackerService _trackerService;

    /**
     * The view whose visibility and interaction flag decide which gestures are consumed.
     */
    private final DpsAbstractWebView _dpsWebView;

    /**
     * Injection happens in the constructor, so _trackerService is set once construction finishes.
     */
    DpsWebViewGestureListener(DpsAbstractWebView dpsWebView) {

        _dpsWebView = dpsWebView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * On a web overlay, every touch-down starts the tracker, whether or not the touch is consumed.
     * A hidden view always consumes. A visible one consumes only while user interaction is
     * enabled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        // Are we a web overlay?
        if (_dpsWebView instanceof WebOverlayView) {
            ((WebOverlayView)_dpsWebView).getTracker().trackStart(false);
        }

        //while hidden, always consume; otherwise only when user interaction is enabled
        return _dpsWebView.getVisibility() != View.VISIBLE || _dpsWebView.isUserInteractionEnabled();
    }

    /**
     * Loads the content while the view is hidden and tracks clicks on http web overlays.
     *
     * @param e
     * @return
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A tap on a hidden view loads its content and consumes the tap even if loading fails.
        // Taps on a visible view are passed on by returning false.
        if (_dpsWebView.getVisibility() != View.VISIBLE) {
            boolean contentLoaded = _dpsWebView.loadContent();

            //track only if the page load was successful, only works on web overlays
            if (contentLoaded && _dpsWebView instanceof WebOverlayView) {
                WebviewOverlay overlay = ((WebOverlayView) _dpsWebView).getFolioOverlay();
                // Only overlay URIs that UriUtils treats as http are counted as clicks opened in
                // the web viewer.
                if (UriUtils.isHttpUri(overlay.uri)) {
                    _trackerService.trackURLClicks(
                            overlay.uri.toString(),
                            UrlDestination.IN_WEB_VIEWER,
                            overlay.id,
                            OverlayType.WEBVIEW
                    );
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Allow child webviews to handle onTouch inputs first.
     *
     * @param velocity
     * @return
     */
    @Override
    public OnGestureListener.Vector2D allowScroll(OnGestureListener.Vector2D velocity) {
        // Return passed in velocity unchanged.
        DpsLog.d(DpsLogCategory.WEBVIEW, "WebOverlayView allowScroll [%d, %d]", velocity.x, velocity.y);
        // The velocity is returned unchanged, so this listener never limits scrolling.
        return velocity;
    }
}
