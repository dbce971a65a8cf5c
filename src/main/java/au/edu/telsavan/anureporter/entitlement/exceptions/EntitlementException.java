/*
 * A checked exception for entitlement failures, with a message and an optional cause.
 */
package au.edu.telsavan.anureporter.entitlement.exceptions;

public class EntitlementException extends Exception {
    public EntitlementException(String message, Throwable cause) {
        super(message, cause);
    }
}
