/*
 * Declares FolioPurchase as a public class with no fields or methods.
 */
package au.edu.telsavan.anureporter.library.operation;

public class FolioPurchase {
}
