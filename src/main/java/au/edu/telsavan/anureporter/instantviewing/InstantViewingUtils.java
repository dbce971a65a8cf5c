/*
 * Declares an empty InstantViewingUtils class that has no fields or methods.
 */
package au.edu.telsavan.anureporter.instantviewing;

public class InstantViewingUtils {
}
