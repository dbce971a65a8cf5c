package au.edu.telsavan.anureporter.webview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;
import au.edu.telsavan.anureporter.folioview.controller.NavigationController;
import au.edu.telsavan.anureporter.utils.ExternalIntentHandler;

import com.google.common.base.Strings;

import javax.inject.Inject;

public class DpsWebViewJavascriptInterface {

    /** The javascript object name that will be used to access this interface. */
    public static final String JS_NAME = "_adobedps_native_overlay";

    private static final String SCHEME_NAVTO = "navto";
    private static final String SCHEME_GOTO = "goto";
    private static final String SCHEME_FILE = "file";

    @Inject
    NavigationController _navigationController;

    @Inject
    ExternalIntentHandler _externalIntentHandler;

    private JavascriptEventHandler _handler;

    private String _webOverlayId;

    /**
     * Creates a new instance with the given {@link JavascriptEventHandler}.
     * <code>handler</code> cannot be null.
     */
    public DpsWebViewJavascriptInterface(
            JavascriptEventHandler handler,
            String webOverlayId) {

        // Injection runs first. A null handler then throws IllegalArgumentException, so _handler
        // is never null once construction succeeds.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        if (handler == null) {
            throw new IllegalArgumentException("Handler cannot be null.");
        }

        _handler = handler;

        // The id is used only when handing other URIs to the external handler, for analytics.
        _webOverlayId = webOverlayId;
    }

    /**
     * Called from javascript with a url that would otherwise open in a new window.
     * navto and goto urls are handed to the navigation controller, file urls and all
     * others to the external intent handler.
     *
     * @param url the url to be handled.
     */
    @JavascriptInterface
    public void openInNewWindow(String url) {
        // Null or empty urls are ignored without logging.
        if (!Strings.isNullOrEmpty(url)) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "Attempt open in new window: %s", url);

            final Uri uri = Uri.parse(url);

            // Schemes are compared case-insensitively. A URI with no scheme has a null scheme,
            // which matches none of these and falls through to the external handler.
            if (SCHEME_NAVTO.equalsIgnoreCase(uri.getScheme())) {
                // Run on main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleNavToUri(uri);
                    }
                });
            }
            else if (SCHEME_GOTO.equalsIgnoreCase(uri.getScheme())) {
                // Run on main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        _navigationController.handleGoToUri(uri);
                    }
                });
            }
            else if (SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                // file URIs are handed over directly on the bridge thread, without posting.
                _externalIntentHandler.handleFileUri(uri);
            }
            else { // open in external Viewer
                // A false result means no activity could take the URI. This is only logged, and
                // nothing is reported back to the page.
                if (!_externalIntentHandler.handleUriWithAnalytics(uri, _webOverlayId, OverlayType.WEBVIEW)) {
                    DpsLog.e(DpsLogCategory.WEBVIEW, "No available activity for %s", url);
                }
            }
        }
    }

    /**
     * Called whenever a JS event occurs (JS touch event argument is moved to String type parameter).
     * @param eventType Type of JS touch event; onTouchStart, onTochEnd etc.
     * @param startX page X-coord of JS touch event.
     * @param startY page Y-coord of JS touch event.
     * @param velocityX overlay window X-coord velocity of JS touch event.
     * @param velocityY Overlay window Y-coord velocity of JS touch event.
     * @param consumed boolean indicator to indicate whether JS event was consumed.
     */
    @JavascriptInterface
    public void jsEvent(String eventType, int startX, int startY, int velocityX, int velocityY, boolean consumed) {

        // The velocities are passed on but not logged.
        DpsLog.d(
            DpsLogCategory.JS_BRIDGE,
            "received event! Type: [%s], Position: [%d, %d], consumed: %s",
                eventType, startX, startY, consumed
        );

        // The handler is called on the bridge thread, not the main thread.
        _handler.onJSEvent(eventType, startX, startY, velocityX, velocityY, consumed);
    }

    /**
     * Asks the handler whether the given JS touch position and velocity may scroll.
     * @param startX page X-coord of JS touch event.
     * @param startY page Y-coord of JS touch event.
     * @param velocityX overlay window X-coord velocity of JS touch event.
     * @param velocityY Overlay window Y-coord velocity of JS touch event.
     * @return boolean status from the canScroll method of the handler object
     */
    @JavascriptInterface
    public boolean api15CanScroll(int startX, int startY, int velocityX, int velocityY) {
        // The result goes back to the calling script synchronously, so the script waits until
        // canScroll returns.
        return _handler.canScroll(startX, startY, velocityX, velocityY);
    }

}
