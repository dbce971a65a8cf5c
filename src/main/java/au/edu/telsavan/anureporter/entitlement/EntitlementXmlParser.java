/*
 * Declares EntitlementXmlParser with no members and no behavior.
 */
package au.edu.telsavan.anureporter.entitlement;

public class EntitlementXmlParser {
}
