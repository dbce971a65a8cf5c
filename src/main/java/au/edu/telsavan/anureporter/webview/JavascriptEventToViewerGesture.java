package au.edu.telsavan.anureporter.webview;

public class JavascriptEventToViewerGesture implements JavascriptEventHandler {
    @Override
    public void onJSEvent(String eventType, int startX, int startY, int velocityX, int velocityY, boolean consumed) {
        throw new UnsupportedOperationException("JS events to gestures are not written yet");
    }

    @Override
    public boolean canScroll(int startX, int startY, int velocityX, int velocityY) {
        throw new UnsupportedOperationException("JS events to gestures are not written yet");
    }
}
