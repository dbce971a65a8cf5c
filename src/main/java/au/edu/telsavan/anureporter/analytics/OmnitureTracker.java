package au.edu.telsavan.anureporter.analytics;

/**
 * Declares OmnitureTracker as a class with no members at all.
 */
public class OmnitureTracker {
}
