/*
 * An empty class with no fields, constructors or methods.
 */
package au.edu.telsavan.anureporter.auth;

public class AuthenticationHandler {
}
