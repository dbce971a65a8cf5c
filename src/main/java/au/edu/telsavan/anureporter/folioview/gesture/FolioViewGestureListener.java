package au.edu.telsavan.anureporter.folioview.gesture;

import android.view.GestureDetector;
import android.view.View;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewGestureListener {
    @Inject
    public FolioViewGestureListener() {
    }

    public void setRoot(View root) {
        throw new UnsupportedOperationException("folio gestures are not written yet");
    }

    public void setUnhandledOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        throw new UnsupportedOperationException("folio gestures are not written yet");
    }
}
