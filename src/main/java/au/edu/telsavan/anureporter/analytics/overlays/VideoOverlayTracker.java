/*
 * An empty class: no fields, constructors or methods are declared.
 */
package au.edu.telsavan.anureporter.analytics.overlays;

public class VideoOverlayTracker {
}
