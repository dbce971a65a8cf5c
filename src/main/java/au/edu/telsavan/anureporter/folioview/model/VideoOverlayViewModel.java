/*
 * An empty public class with no fields or methods.
 */
package au.edu.telsavan.anureporter.folioview.model;

public class VideoOverlayViewModel {
}
