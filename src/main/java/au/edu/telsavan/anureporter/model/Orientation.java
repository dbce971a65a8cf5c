/*
 * Lists the two screen orientations, portrait and landscape, as enum constants.
 */
package au.edu.telsavan.anureporter.model;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
