package au.edu.telsavan.anureporter.webview;

import android.content.Context;
import android.webkit.WebView;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.jsapi.JsApiMediator;
import au.edu.telsavan.anureporter.web.DpsWebChromeClient;
import au.edu.telsavan.anureporter.web.WebViewUtils;

import javax.inject.Inject;

public abstract class DpsAbstractWebView extends WebView {
    @Inject
    WebViewUtils _webViewUtils;

    private final DpsWebViewGestureListener _gestureListener;
    private final String _overlayId;
    private JsApiMediator _jsApiMediator;

    /** overlayId names the web overlay shown, for analytics; null for other views. */
    public DpsAbstractWebView(Context context, String overlayId) {
        super(context);
        _overlayId = overlayId;
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _webViewUtils.applyViewerConfig(this);
        setWebViewClient(new DpsWebViewClient());
        setWebChromeClient(new DpsWebChromeClient());
        addJavascriptInterface(
                new DpsWebViewJavascriptInterface(new JavascriptEventToViewerGesture(), overlayId),
                DpsWebViewJavascriptInterface.JS_NAME);
        _gestureListener = new DpsWebViewGestureListener(this);
    }

    /** The listener the folio's gestures are offered to first when they touch this view. */
    public DpsWebViewGestureListener getGestureListener() {
        return _gestureListener;
    }

    public String getOverlayId() {
        return _overlayId;
    }

    /** Called by the mediator that serves this view's page. */
    public void setJsApiMediator(JsApiMediator mediator) {
        _jsApiMediator = mediator;
    }

    /** Called by the web view client once the bridge scripts are in the page. */
    public void onPageFinished() {
        if (_jsApiMediator != null)
            _jsApiMediator.onPageFinished();
    }

    /** Nothing in this viewer turns a page's touches off. */
    public boolean isUserInteractionEnabled() {
        return true;
    }

    @Override
    public void destroy() {
        if (_jsApiMediator != null)
            _jsApiMediator.detach();
        super.destroy();
    }

    /** Loads the view's content; false when there was nothing to load. */
    public abstract boolean loadContent();
}
