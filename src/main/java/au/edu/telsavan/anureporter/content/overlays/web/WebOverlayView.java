package au.edu.telsavan.anureporter.content.overlays.web;

import android.content.Context;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.analytics.overlays.OverlayTracker;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

public class WebOverlayView extends DpsAbstractWebView {
    public WebOverlayView(Context context, WebviewOverlay overlay) {
        super(context, overlay.id);
        new au.edu.telsavan.anureporter.jsapi.ReadingApiMediator(this);
    }

    public OverlayTracker getTracker() {
        return new OverlayTracker(MainApplication.getApplication().getApplicationGraph().get(TrackerService.class),
                getOverlayId(), OverlayType.WEBVIEW);
    }

    public WebviewOverlay getFolioOverlay() {
        throw new UnsupportedOperationException("web overlays are not written yet");
    }

    @Override
    public boolean loadContent() {
        throw new UnsupportedOperationException("web overlay loading is not written yet");
    }
}
