package au.edu.telsavan.anureporter.folioview.gesture;

import android.view.MotionEvent;

/** The viewer's gestures, offered to a listener that may consume them. */
public interface OnGestureListener {
    /** A velocity or distance in pixels. */
    class Vector2D {
        public int x;
        public int y;

        public Vector2D(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    boolean onDown(MotionEvent e);

    boolean onSingleTapConfirmed(MotionEvent e);

    /** Returns the part of the velocity the viewer may still use to scroll. */
    Vector2D allowScroll(Vector2D velocity);

    /** Consumes nothing and leaves all scrolling to the viewer. */
    class SimpleOnGestureListener implements OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public Vector2D allowScroll(Vector2D velocity) {
            return velocity;
        }
    }
}
