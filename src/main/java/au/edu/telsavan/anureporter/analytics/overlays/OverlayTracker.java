/*
 * Binds an overlay's id and type to the tracker service once, so a caller reports a start by
 * passing only the auto-start flag. Each trackStart call logs one overlay-start event.
 */
package au.edu.telsavan.anureporter.analytics.overlays;

import au.edu.telsavan.anureporter.analytics.TrackerService;
import au.edu.telsavan.anureporter.foliomodel.parser.OverlayType;

/** Reports the start of one overlay through the tracker service. */
public class OverlayTracker {
    private final TrackerService _trackerService;
    private final String _overlayId;
    private final OverlayType _overlayType;

    public OverlayTracker(TrackerService trackerService, String overlayId, OverlayType overlayType) {
        _trackerService = trackerService;
        _overlayId = overlayId;
        _overlayType = overlayType;
    }

    public void trackStart(boolean autoStarted) {
        _trackerService.trackOverlayStart(_overlayId, _overlayType, autoStarted);
    }
}
