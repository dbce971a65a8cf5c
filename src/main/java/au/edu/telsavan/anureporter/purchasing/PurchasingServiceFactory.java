/*
 * Declares a public class PurchasingServiceFactory that has no fields or methods.
 */
package au.edu.telsavan.anureporter.purchasing;

public class PurchasingServiceFactory {
}
