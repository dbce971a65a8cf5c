/*
 * Declares a public class FolioFactory that has no fields or methods.
 */
package au.edu.telsavan.anureporter.model;

public class FolioFactory {
}
