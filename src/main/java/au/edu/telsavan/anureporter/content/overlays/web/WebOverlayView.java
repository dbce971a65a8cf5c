/*
 * A web view for one overlay of an article. It passes the overlay id to the base view, attaches a
 * reading API mediator and loads the overlay's URI when asked. getTracker builds a new tracker on
 * every call from the app's tracker service, tagged as a WEBVIEW overlay.
 */
package au.edu.telsavan.anureporter.content.overlays.web;

import android.content.Context;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.analytics.overlays.OverlayTracker;
import au.edu.telsavan.anureporter.foliomodel.WebviewOverlay;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;
import au.edu.telsavan.anureporter.jsapi.ReadingApiMediator;
import au.edu.telsavan.anureporter.webview.DpsAbstractWebView;

public class WebOverlayView extends DpsAbstractWebView {
    private final WebviewOverlay _overlay;

    public WebOverlayView(Context context, WebviewOverlay overlay) {
        super(context, overlay.id);
        _overlay = overlay;
        // The mediator is created for its effect on this view; no reference to it is kept here.
        new ReadingApiMediator(this);
    }

    public OverlayTracker getTracker() {
        return new OverlayTracker(MainApplication.getApplication().getApplicationGraph().get(TrackerService.class),
                getOverlayId(), OverlayType.WEBVIEW);
    }

    public WebviewOverlay getFolioOverlay() {
        return _overlay;
    }

    /** Loads the overlay's URI; false when it has none. */
    @Override
    public boolean loadContent() {
        if (_overlay.uri == null)
            return false;
        loadUrl(_overlay.uri.toString());
        return true;
    }
}
