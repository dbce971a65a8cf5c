/*
 * Declares an empty ScrollView2D class that has no fields or methods.
 */
package au.edu.telsavan.anureporter.folioview.view;

public class ScrollView2D {
}
