package au.edu.telsavan.anureporter.content.overlays.web;

import android.content.Context;

import au.edu.telsavan.anureporter.analytics.overlays.OverlayTracker;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

public class WebOverlayView extends DpsAbstractWebView {
    public WebOverlayView(Context context, WebviewOverlay overlay) {
        super(context, overlay.id);
    }

    public OverlayTracker getTracker() {
        throw new UnsupportedOperationException("web overlay tracking is not written yet");
    }

    public WebviewOverlay getFolioOverlay() {
        throw new UnsupportedOperationException("web overlays are not written yet");
    }

    @Override
    public boolean loadContent() {
        throw new UnsupportedOperationException("web overlay loading is not written yet");
    }
}
