/*
 * Groups two nested classes, OpenLinkActionTask and ParallelActionTask, neither with members.
 */
package au.edu.telsavan.anureporter.content.overlays.binding;

public class OverlayActionTasks {
    public static class OpenLinkActionTask {
    }

    public static class ParallelActionTask {
    }
}
