/*
 * Names four marketplace choices, NONE standing for none of the three stores.
 */
package au.edu.telsavan.anureporter.library.model;

public enum Marketplace {
    AMAZON, GOOGLE, SAMSUNG, NONE
}
