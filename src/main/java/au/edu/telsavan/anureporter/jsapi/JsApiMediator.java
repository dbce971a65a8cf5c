package au.edu.telsavan.anureporter.jsapi;

import android.webkit.WebView;

import au.edu.telsavan.anureporter.MainApplication;

import java.util.LinkedHashMap;
import java.util.Map;

/** Connects a web view's JavaScript to the services registered under their names. */
public abstract class JsApiMediator {
    protected final Map<String, JsApiService> _services = new LinkedHashMap<String, JsApiService>();
    protected final WebView _webView;

    public JsApiMediator(WebView webView) {
        _webView = webView;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    protected abstract String getJsApiReadyEventType();

    protected abstract String getJsApiActionsEventType();
}
