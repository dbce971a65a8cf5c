package au.edu.telsavan.anureporter.library;

import android.content.Context;
import android.widget.LinearLayout;

public class CoverView extends LinearLayout {
    public CoverView(Context context) {
        super(context);
    }
}
