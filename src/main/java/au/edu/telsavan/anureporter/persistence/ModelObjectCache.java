/*
 * Declares a public class ModelObjectCache that has no fields or methods.
 */
package au.edu.telsavan.anureporter.persistence;

public class ModelObjectCache {
}
