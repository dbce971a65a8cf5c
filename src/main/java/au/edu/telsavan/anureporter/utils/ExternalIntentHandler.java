package au.edu.telsavan.anureporter.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.analytics.UrlDestination;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Hands URIs that the viewer does not show itself to other apps. */
@Singleton
public class ExternalIntentHandler {
    @Inject Context _context;
    @Inject TrackerService _trackerService;

    @Inject
    public ExternalIntentHandler() {
    }

    public boolean handleFileUri(Uri uri) {
        return startView(uri);
    }

    /** Opens the URI in another app and tracks the click; false when no app takes it. */
    public boolean handleUriWithAnalytics(Uri uri, String overlayId, OverlayType overlayType) {
        if (!startView(uri))
            return false;
        _trackerService.trackURLClicks(uri.toString(), UrlDestination.EXTERNAL_APP, overlayId, overlayType);
        return true;
    }

    /**
     * Starts the view intent directly: from API 30 resolveActivity sees no other app unless the
     * manifest declares queries. No app, or a file URI the platform refuses to expose (API 24+), ends false.
     */
    private boolean startView(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            _context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            DpsLog.w(DpsLogCategory.WEBVIEW, "No activity can view %s: %s", uri, e);
            return false;
        }
    }
}
