/*
 * Declares OverlayBindingActionService with no members and no behavior.
 */
package au.edu.telsavan.anureporter.content.overlays.binding;

public class OverlayBindingActionService {
}
