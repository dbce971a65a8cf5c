package au.edu.telsavan.anureporter.jsapi;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Connects a web view's JavaScript to the services registered under their names. The page calls
 * {@code _viewerApi.activate()}; the mediator answers with its ready event, whose detail maps
 * each service name to its activation JSON, and later sends the services' updates as actions events.
 * Events wait until the view's first page has finished loading.
 */
public abstract class JsApiMediator {
    public static final String JS_NAME = "_viewerApi";

    protected final Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    protected final WebView _webView;
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    private final List<String> _pendingScripts = new ArrayList<String>();
    private boolean _pageReady;
    private boolean _active;

    public JsApiMediator(WebView webView) {
        _webView = webView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
        webView.addJavascriptInterface(this, JS_NAME);
        if (webView instanceof DpsAbstractWebView)
            ((DpsAbstractWebView) webView).setJsApiMediator(this);
        else
            _pageReady = true;
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();

    /** Called from the page: activates every service, then dispatches the ready event. */
    @JavascriptInterface
    public void activate() {
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_active)
                    deactivateServices();
                _active = true;
                JSONObject detail = new JSONObject();
                for (JsApiService service : _services.values()) {
                    try {
                        JSONObject json = service.addMediator(JsApiMediator.this) ? service.onActivate() : service.getInitJson();
                        detail.put(service.getName(), json == null ? JSONObject.NULL : json);
                    } catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
                dispatchEvent(getJsApiReadyEventType(), detail);
            }
        });
    }

    /** Called from the page when it no longer wants updates. */
    @JavascriptInterface
    public void deactivate() {
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                detach();
            }
        });
    }

    /** Stops the services' updates to this page; the view calls it when it is destroyed. */
    public void detach() {
        if (_active)
            deactivateServices();
        _active = false;
    }

    /** Called by the view once its page can take events; sends those that waited. */
    public void onPageFinished() {
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                _pageReady = true;
                for (String script : _pendingScripts)
                    _webView.evaluateJavascript(script, null);
                _pendingScripts.clear();
            }
        });
    }

    void sendActions(JSONObject update) {
        dispatchEvent(getJsApiActionsEventType(), update);
    }

    private void deactivateServices() {
        for (JsApiService service : _services.values()) {
            if (service.removeMediator(this))
                service.onDeactivate();
        }
    }

    private void dispatchEvent(String type, JSONObject detail) {
        final String script = "document.dispatchEvent(new CustomEvent(" + JSONObject.quote(type)
                + ", {detail: " + detail + "}));";
        _uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_pageReady)
                    _webView.evaluateJavascript(script, null);
                else
                    _pendingScripts.add(script);
            }
        });
    }
}
