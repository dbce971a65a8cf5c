/*
 * A singleton that feeds the folio view's touch events into a platform GestureDetector. That
 * detector reports both ordinary gestures and double taps to the injected
 * FolioViewGestureListener. The detector is created lazily on the first event, on the thread that
 * delivers touches.
 */
package au.edu.telsavan.anureporter.folioview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Feeds the folio view's touches to the folio gesture listener. */
@Singleton
public class FolioViewGestureDetector {
    private final Context _context;
    private final FolioViewGestureListener _listener;
    private GestureDetector _detector;

    @Inject
    public FolioViewGestureDetector(Context context, FolioViewGestureListener listener) {
        _context = context;
        _listener = listener;
    }

    /** Call on the UI thread. */
    public boolean onTouchEvent(MotionEvent event) {
        // Creating the detector here, rather than in the constructor, ties its internal handler to
        // the UI thread that delivers touch events.
        if (_detector == null) {
            _detector = new GestureDetector(_context, _listener);
            _detector.setOnDoubleTapListener(_listener);
        }
        return _detector.onTouchEvent(event);
    }
}
