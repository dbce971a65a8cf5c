/*
 * A ListView subclass that is built from a Context and adds no behavior.
 */
package au.edu.telsavan.anureporter.folioview.toc;

import android.content.Context;
import android.widget.ListView;

public class TocListView extends ListView {
    public TocListView(Context context) {
        super(context);
    }
}
