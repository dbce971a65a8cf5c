/*
 * Robolectric tests that build the reader's article view, the HTML library view and a web overlay,
 * then drive their WebViewClient, their registered JavaScript interfaces and their gesture
 * listeners directly. A shadow of WebView records every script passed to evaluateJavascript, in
 * order, so tests can compare the injected bridge scripts and the Reading API events the page
 * receives. setUp empties that static list and the Robolectric log before each test. load() is the
 * only path that fires page-load callbacks, and it idles the main looper afterwards so posted work
 * runs before the assertions.
 */
package au.edu.telsavan.anureporter.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.content.HtmlAssetView;
import au.edu.telsavan.anureporter.content.overlays.web.WebOverlayView;
import au.edu.telsavan.anureporter.folioview.model.FolioViewModel;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.jsapi.JsApiMediator;
import au.edu.telsavan.anureporter.jsapi.LibraryApiMediator;
import au.edu.telsavan.anureporter.library.HtmlLibraryView;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.ArticleDescriptor;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import com.google.common.io.CharStreams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Web views as the reader and the HTML library build them, and the JS bridge of their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewBridgeTest.RecordingWebView.class)
public class WebViewBridgeTest {
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it is shared by every view in the test and survives between tests unless
         * setUp clears it; lastScript() reads its final element.
         */
        static final List<String> scripts = new ArrayList<String>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Passing on to super keeps ShadowWebView's own handling of the call, including what
            // it does with the callback.
            super.evaluateJavascript(script, callback);
        }
    }

    private Application _app;

    @Before
    public void setUp() {
        _app = RuntimeEnvironment.getApplication();
        // Without this, scripts from an earlier test would remain and the exact list comparison in
        // the first test would fail.
        RecordingWebView.scripts.clear();
        ShadowLog.clear();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as updates the mediator or bridge posts,
        // so their scripts are recorded before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HtmlAssetView readingPage() {
        ArticleDescriptor descriptor = new ArticleDescriptor();
        descriptor.id = "a1";
        return new HtmlAssetView(_app, new Article(new Folio("f1"), descriptor));
    }

    private static void load(WebView view, String url) {
        // Must come before loadUrl: it arms the shadow so the following load calls the client's
        // page-start and page-finish callbacks. Called after, the load would run none of them.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(url);
        idle();
    }

    private String asset(String name) throws Exception {
        // Read as UTF-8 from assets/webview/ so the expected text compares exactly with the script
        // the page received.
        return CharStreams.toString(new InputStreamReader(_app.getAssets().open("webview/" + name), "UTF-8"));
    }

    /**
     * Matches a substring of any log message under any tag, so the text need not be the whole
     * message.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.contains(text))
                return true;
        return false;
    }

    private static DpsWebViewJavascriptInterface bridge(WebView view) {
        // Gives null when nothing is registered under that name, and the cast throws if some other
        // object is registered there.
        return (DpsWebViewJavascriptInterface) shadowOf(view).getJavascriptInterface(DpsWebViewJavascriptInterface.JS_NAME);
    }

    private static String lastScript() {
        // Throws IndexOutOfBoundsException when no script has been evaluated yet.
        return RecordingWebView.scripts.get(RecordingWebView.scripts.size() - 1);
    }

    @Test
    public void readingPageGetsTheBridgeScriptsOnPageFinish() throws Exception {
        HtmlAssetView view = readingPage();
        load(view, "file:///folios/f1/a1/index.html");

        // Exactly four scripts, in this order. In the second, the placeholder
        // VALUE_FROM_JAVA__IS_API_15 is replaced by "false".
        assertEquals(Arrays.asList(asset("adobe_event_bridge_early.js"),
                asset("adobe_event_bridge.js").replace("VALUE_FROM_JAVA__IS_API_15", "false"),
                asset("adobedps_walk_dom_elements.js"), asset("adobedps_new_windows.js")), RecordingWebView.scripts);
        assertTrue(bridge(view) != null);
        assertTrue(view.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pageKeepsLocalLinksAndWebLinksOnlyWhileOnline() {
        HtmlAssetView view = readingPage();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // A false result leaves the load to the view: local folio files and web links stay in
        // place, while the mailto link is taken out of it.
        assertFalse(client.shouldOverrideUrlLoading(view, "file:///folios/f1/a2/index.html"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/"));
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:someone@example.com"));

        // With no active network info, the same https link is now intercepted.
        shadowOf((ConnectivityManager) _app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/"));
    }

    @Test
    public void readingApiSendsTheCurrentFolioWhenReadyAndOnChanges() {
        // Taken from the application graph so the view's mediator observes this same model.
        FolioViewModel model = MainApplication.getApplication().getApplicationGraph().get(FolioViewModel.class);
        Folio folio = new Folio("f1");
        model.setCurrentFolio(folio);
        HtmlAssetView view = readingPage();
        JsApiMediator mediator = (JsApiMediator) shadowOf(view).getJavascriptInterface(JsApiMediator.JS_NAME);

        // Activation alone sends nothing; the ready event waits for the page load below.
        mediator.activate();
        idle();
        assertTrue(RecordingWebView.scripts.isEmpty());
        load(view, "file:///folios/f1/a1/index.html");
        assertTrue(lastScript(), lastScript().startsWith("document.dispatchEvent(new CustomEvent(\"ReadingAPIReady\""));
        assertTrue(lastScript(), lastScript().contains("\"currentFolio\":{\"id\":\"f1\""));

        // A change on the current folio arrives as a ReadingAPIActions update with path
        // readingService.currentFolio, carrying only the changed field.
        folio.setViewable(new ModificationKey(), true);
        idle();
        assertTrue(lastScript(), lastScript().contains("\"ReadingAPIActions\", {detail: {\"update\":{\"isViewable\":true},\"path\":\"readingService.currentFolio\"}"));

        model.setCurrentFolio(new Folio("f2"));
        idle();
        assertTrue(lastScript(), lastScript().contains("\"currentFolio\":{\"id\":\"f2\""));
        int sent = RecordingWebView.scripts.size();
        // f1 is no longer current after the switch to f2, so its change adds no script and the
        // count stays the same.
        folio.setViewable(new ModificationKey(), false);
        idle();
        assertEquals(sent, RecordingWebView.scripts.size());

        // Activating a second time must not double the subscription: one folio change then adds
        // exactly one script, not two.
        mediator.activate();
        idle();
        sent = RecordingWebView.scripts.size();
        model.setCurrentFolio(new Folio("f3"));
        idle();
        assertEquals("a reactivated page gets each update once", sent + 1, RecordingWebView.scripts.size());
    }

    @Test
    public void openInNewWindowRoutesFileAndOtherUrisOutOfTheViewer() {
        DpsWebViewJavascriptInterface bridge = bridge(new WebOverlayView(_app, new WebviewOverlay("ov1", Uri.parse("http://example.com/ov"))));

        // An empty URL starts no activity.
        bridge.openInNewWindow("");
        assertNull(shadowOf(_app).getNextStartedActivity());

        // A file URI is handed on as an ACTION_VIEW intent with the same data and logs no URL
        // click.
        bridge.openInNewWindow("file:///sdcard/guide.pdf");
        Intent intent = shadowOf(_app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("file:///sdcard/guide.pdf", intent.getDataString());
        assertFalse(logged("URL click"));

        // An http link also leaves the viewer, but it is logged with its route, overlay id and
        // overlay type.
        bridge.openInNewWindow("http://example.com/more");
        assertEquals("http://example.com/more", shadowOf(_app).getNextStartedActivity().getDataString());
        assertTrue(logged("URL click: http://example.com/more -> EXTERNAL_APP (overlay ov1, WEBVIEW)"));

        // From here on, Robolectric fails startActivity for any intent that no activity resolves,
        // so the bridge's failure path logs the mailto link instead.
        shadowOf(_app).checkActivities(true);
        bridge.openInNewWindow("mailto:someone@example.com");
        assertTrue(logged("No available activity for mailto:someone@example.com"));
    }

    @Test
    public void unconsumedHorizontalSwipeBecomesAnArticleRequest() {
        DpsWebViewJavascriptInterface bridge = bridge(readingPage());

        // The first pair is the same leftward move as the one that later requests an article, but
        // its touchstart carries true as the last argument. The second pair moves mostly down (x
        // 300 to 290, y 100 to 300). Neither pair queues any task.
        bridge.jsEvent("touchstart", 300, 100, 0, 0, true);
        bridge.jsEvent("touchend", 100, 110, -900, 0, false);
        bridge.jsEvent("touchstart", 300, 100, 0, 0, false);
        bridge.jsEvent("touchend", 290, 300, 0, 800, false);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());

        bridge.jsEvent("touchstart", 300, 100, 0, 0, false);
        bridge.jsEvent("touchend", 100, 110, -900, 0, false);
        assertTrue(logged("Unconsumed page swipe: next article"));
        // A queued task on the main looper shows that the request was posted rather than carried
        // out at once.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // The move is only 10 pixels to the right (100 to 110), yet it still counts as a swipe to
        // the previous article, with 900 as its fourth argument.
        bridge.jsEvent("touchstart", 100, 100, 0, 0, false);
        bridge.jsEvent("touchend", 110, 100, 900, 50, false);
        assertTrue(logged("Unconsumed page swipe: previous article"));

        assertTrue(bridge.api15CanScroll(0, 0, 800, 100));
        // The same four values with the third and fourth swapped flip the answer: (800, 100) gives
        // true and (100, 800) gives false.
        assertFalse(bridge.api15CanScroll(0, 0, 100, 800));
    }

    @Test
    public void tapOnAHiddenWebViewLoadsItAndOverlayTouchesAreTracked() {
        HtmlLibraryView library = new HtmlLibraryView(_app, "http://library.example.com/index.html");
        // The library view registers a LibraryApiMediator under the same JS name the reader's
        // mediator uses.
        assertTrue(shadowOf(library).getJavascriptInterface(JsApiMediator.JS_NAME) instanceof LibraryApiMediator);
        // While visible, a tap is left unconsumed and loads nothing. The listeners get a null
        // event, so these paths must not read it.
        assertFalse(library.getGestureListener().onSingleTapConfirmed(null));
        assertNull(shadowOf(library).getLastLoadedUrl());

        library.setVisibility(View.INVISIBLE);
        // Once hidden, a tap is consumed and loads the view's own URL.
        assertTrue(library.getGestureListener().onSingleTapConfirmed(null));
        assertEquals("http://library.example.com/index.html", shadowOf(library).getLastLoadedUrl());

        WebOverlayView overlay = new WebOverlayView(_app, new WebviewOverlay("ov1", Uri.parse("http://example.com/ov")));
        overlay.setVisibility(View.INVISIBLE);
        assertTrue(overlay.getGestureListener().onSingleTapConfirmed(null));
        assertEquals("http://example.com/ov", shadowOf(overlay).getLastLoadedUrl());
        // The overlay's hidden-tap load is logged as a click routed IN_WEB_VIEWER, and onDown logs
        // the overlay's start with auto false.
        assertTrue(logged("URL click: http://example.com/ov -> IN_WEB_VIEWER (overlay ov1, WEBVIEW)"));
        assertTrue(overlay.getGestureListener().onDown(null));
        assertTrue(logged("Overlay start: ov1 (WEBVIEW, auto: false)"));
    }
}
