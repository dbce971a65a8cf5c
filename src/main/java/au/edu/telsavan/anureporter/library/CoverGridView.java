package au.edu.telsavan.anureporter.library;

import android.content.Context;
import android.widget.GridView;

public class CoverGridView extends GridView {
    public CoverGridView(Context context) {
        super(context);
    }
}
