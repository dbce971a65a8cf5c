/*
 * An empty class with no fields, constructors or methods.
 */
package au.edu.telsavan.anureporter.content.delegates;

public class ContentLifecycleDelegateFactory {
}
