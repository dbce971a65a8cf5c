/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package au.edu.telsavan.anureporter.utils.factories;

public class ScrollerFactory {
}
