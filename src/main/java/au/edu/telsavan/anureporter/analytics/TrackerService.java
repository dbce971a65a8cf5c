/*
 * Records analytics events only as log lines. Each track method formats its arguments into an info
 * message under the ANALYTICS category, which the Android log shows with the tag Dps.ANALYTICS.
 * The graph provides one shared instance.
 */
package au.edu.telsavan.anureporter.analytics;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Analytics has no server here: each tracked event is logged under the ANALYTICS category. */
@Singleton
public class TrackerService {
    @Inject
    public TrackerService() {
    }

    public void trackURLClicks(String url, UrlDestination destination, String overlayId, OverlayType overlayType) {
        // Null arguments appear as "null" through String.format.
        DpsLog.i(DpsLogCategory.ANALYTICS, "URL click: %s -> %s (overlay %s, %s)", url, destination, overlayId, overlayType);
    }

    public void trackOverlayStart(String overlayId, OverlayType overlayType, boolean autoStarted) {
        DpsLog.i(DpsLogCategory.ANALYTICS, "Overlay start: %s (%s, auto: %s)", overlayId, overlayType, autoStarted);
    }
}
