package au.edu.telsavan.anureporter.webview;

/** Event target types. */
public enum GestureTarget {
    /** Gesture is targeting a web view. */
    WEBVIEW,
    /** Gesture is targeting the screen's center. */
    CENTRAL,
    /** Gesture is targeting something else. */
    UNKNOWN
}
