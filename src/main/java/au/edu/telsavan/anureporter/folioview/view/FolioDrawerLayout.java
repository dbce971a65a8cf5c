package au.edu.telsavan.anureporter.folioview.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;

/** The folio view's root: the article area with the table of contents as its left drawer. */
public class FolioDrawerLayout extends DrawerLayout {
    public FolioDrawerLayout(Context context) {
        super(context);
    }
}
