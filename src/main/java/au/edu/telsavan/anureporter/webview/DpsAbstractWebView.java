package au.edu.telsavan.anureporter.webview;

import android.content.Context;
import android.webkit.WebView;

public abstract class DpsAbstractWebView extends WebView {
    private final DpsWebViewGestureListener _gestureListener;

    /** overlayId names the web overlay shown, for analytics; null for other views. */
    public DpsAbstractWebView(Context context, String overlayId) {
        super(context);
        _gestureListener = new DpsWebViewGestureListener(this);
    }

    /** The listener the folio's gestures are offered to first when they touch this view. */
    public DpsWebViewGestureListener getGestureListener() {
        return _gestureListener;
    }

    public void onPageFinished() {
        throw new UnsupportedOperationException("web view page handling is not written yet");
    }

    public boolean isUserInteractionEnabled() {
        throw new UnsupportedOperationException("web view interaction is not written yet");
    }

    /** Loads the view's content; false when there was nothing to load. */
    public abstract boolean loadContent();
}
