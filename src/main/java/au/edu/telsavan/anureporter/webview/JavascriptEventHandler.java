package au.edu.telsavan.anureporter.webview;

/** Defines a callback for the JavascriptInterface for events from the JS in the webview. */
public interface JavascriptEventHandler {

    /**
     * Called whenever a JS event occurs.
     *
     * @param eventType Type of JS touch event; onTouchStart, onTochEnd etc.
     * @param startX page X-coord of JS touch event.
     * @param startY page Y-coord of JS touch event.
     * @param velocityX overlay window X-coord velocity of JS touch event.
     * @param velocityY Overlay window Y-coord velocity of JS touch event.
     * @param consumed boolean indicator to indicate whether JS event was consumed.
     */
    void onJSEvent(String eventType, int startX, int startY, int velocityX, int velocityY, boolean consumed);

    /**
     * Called to ask whether the given JS touch position and velocity may scroll.
     *
     * @param startX page X-coord of JS touch event.
     * @param startY page Y-coord of JS touch event.
     * @param velocityX overlay window X-coord velocity of JS touch event.
     * @param velocityY Overlay window Y-coord velocity of JS touch event.
     * @return whether scrolling is allowed
     */
    boolean canScroll(int startX, int startY, int velocityX, int velocityY);
}
