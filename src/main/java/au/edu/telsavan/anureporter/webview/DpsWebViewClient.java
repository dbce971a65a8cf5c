package au.edu.telsavan.anureporter.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.utils.NetworkUtils;
import au.edu.telsavan.anureporter.utils.UriUtils;

import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.inject.Inject;

/**
 * Loads bundled bridge scripts from assets into each page, and keeps only resolvable URIs inside
 * the WebView.
 */
public class DpsWebViewClient extends WebViewClient {

    @Inject
    NetworkUtils _networkUtils;

    /** Used to inject javascript into the web page to bridge events. */
    private static final String EVENT_BRIDGE_JS_LOCATION = "webview/adobe_event_bridge.js";

    /** Same as above but with only error handler and leaner but equally critical for early dom elements handling */
    private static final String EVENT_BRIDGE_EARLY_JS_LOCATION = "webview/adobe_event_bridge_early.js";

    /** Used to process all DOM elements; hyperlinks and navto its */
    private static final String WALK_DOM_JS_LOCATION = "webview/adobedps_walk_dom_elements.js";

    /** Used to intercept and disallow window.open events for creating new browser windows; we want a single instance of the browser */
    private static final String NEW_WINDOWS_JS_LOCATION = "webview/adobedps_new_windows.js";

    /**
     * Placeholder in the bridging javascript that is replaced with whether the device runs API level 15 or below.
     */
    private static final String JAVASCRIPT_API_15 = "VALUE_FROM_JAVA__IS_API_15";

    /**
     * Fields come from the application graph here, so _networkUtils is set before any WebView
     * callback can run.
     */
    public DpsWebViewClient() {
        // Inject ourselves
        ((MainApplication)MainApplication.getAppContext()).getApplicationGraph().inject(this);
    }

    /**
     * Returning true stops the WebView from loading the URL itself. Only URIs that UriUtils
     * reports as resolvable load in place.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        //only let content resolvable uris be loaded into the client, if we have to ask externally,
        //the javascript bridge should already have allowed it
        return !UriUtils.isResolvableUri(Uri.parse(url), _networkUtils);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // about:blank is skipped here and in onPageFinished, so no scripts are put into a blank
        // page.
        if (!url.equals("about:blank")) {
            DpsLog.d(DpsLogCategory.WEBVIEW, "onPageStarted for url: %s", url);

            // Inject the early javascript
            injectJavascript(webView, readFile(webView, EVENT_BRIDGE_EARLY_JS_LOCATION));
        }
    }

    @Override
    public void onPageFinished(WebView webView, final String url) {
        DpsLog.d(DpsLogCategory.WEBVIEW, "onPageFinished for url: %s", url);

        // Scripts are queued in this order: event bridge, DOM walk, then new-window handler. The
        // view is told the page finished only after all three. This client must be set on a
        // DpsAbstractWebView, or the cast below throws ClassCastException.
        if (!url.equals("about:blank")) {

            // Inject the touch handler javascript
            String touchHandlerJS = readFile(webView, EVENT_BRIDGE_JS_LOCATION);
            // Set javascript API version var to TRUE if codebase is at API level 15 or below.
            touchHandlerJS = touchHandlerJS.replace(JAVASCRIPT_API_15,  Boolean.toString(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN));
            // Every occurrence of the placeholder has been replaced by true below API 16 (that is,
            // API 15 and lower) and by false otherwise.
            injectJavascript(webView, touchHandlerJS);

            // Inject js to walk the dom elements after page load.
            injectJavascript(webView, readFile(webView, WALK_DOM_JS_LOCATION));

            // Inject new window handler; for web overlays and web views intercept for usual handling
            injectJavascript(webView, readFile(webView, NEW_WINDOWS_JS_LOCATION));

            // Register callback for onPageFinished.
            ((DpsAbstractWebView)webView).onPageFinished();
        }
    }

    /**
     * Injects javascript into the web view.  If it's pre-Kitkat, the javascript will be injected as
     * a URL.  On Kitkat and higher it will be injected via evaluateJavascript
     *
     * @param view
     * @param javascriptToInject
     */
    @SuppressLint("NewApi")
    private void injectJavascript(WebView view, String javascriptToInject) {

        // Before KitKat the script runs as a javascript: URL and no result can be read back. From
        // KitKat, evaluateJavascript runs it without a navigation, and the null callback drops the
        // result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.loadUrl("javascript:" + javascriptToInject);
        }
        else {
            view.evaluateJavascript(javascriptToInject, null/*Suppressing return type*/);
        }
    }

    /**
     * Hook for injecting a debug script; currently does nothing.
     * @param webView
     * @param jsFile
     */
    private void injectDebugScript(WebView webView, String jsFile) {
    }

    /**
     * Reads an asset as UTF-8 text. Returns null if the asset cannot be opened or read, after
     * logging the error. Closer closes the stream on every path, and errors from closing are
     * ignored.
     */
    private String readFile(WebView ourView, String jsFileLocation) {

        String retJsString = null;

        Closer closer = Closer.create();
        try {
            final InputStream inputFile = closer.register(
                    ourView.getContext().getAssets().open(jsFileLocation)
            );
            // The reader wraps the registered stream, so closing that stream through the closer is
            // enough.
            final Reader streamReader = new InputStreamReader(inputFile, Charsets.UTF_8);
            retJsString = CharStreams.toString(streamReader);

        } catch (IOException e) {
            DpsLog.e(DpsLogCategory.WEBVIEW, e, "Cannot read %s", jsFileLocation);
        } finally {
            try {
                closer.close();
            } catch (IOException e) {
                // Do nothing.
            }
        }

        return retJsString;
    }
}
