package au.edu.telsavan.anureporter.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;

import au.edu.telsavan.anureporter.folioview.gesture.FolioViewGestureDetector;

/** The folio view's root: the article area with the table of contents as its left drawer. */
public class FolioDrawerLayout extends DrawerLayout {
    private FolioViewGestureDetector _gestureDetector;

    public FolioDrawerLayout(Context context) {
        super(context);
    }

    /** While the drawer is closed, every touch is shown to the detector too, whichever child then takes it. */
    public void setGestureDetector(FolioViewGestureDetector gestureDetector) {
        _gestureDetector = gestureDetector;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (_gestureDetector != null && !isDrawerOpen(Gravity.LEFT))
            _gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
