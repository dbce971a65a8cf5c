/*
 * Shows a list of folios as an auto-fitting grid. An inner adapter reads a private copy of the
 * list and binds each position to a CoverView, which is reused when the grid recycles it.
 */
package au.edu.telsavan.anureporter.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import au.edu.telsavan.anureporter.model.Folio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A grid of folio covers. */
public class CoverGridView extends GridView {
    private List<Folio> _folios = Collections.emptyList();

    private final BaseAdapter _adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return _folios.size();
        }

        @Override
        public Folio getItem(int position) {
            return _folios.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused. Because setFolio returns early for the same folio,
            // rebinding an unchanged cell keeps its image and subscriptions.
            CoverView view = convertView instanceof CoverView ? (CoverView) convertView : new CoverView(getContext());
            view.setFolio(getItem(position));
            return view;
        }
    };

    public CoverGridView(Context context) {
        super(context);
        setNumColumns(AUTO_FIT);
        // Each column is 140 density-independent pixels wide; at density 2.0 that is 280 pixels.
        // AUTO_FIT then fits as many columns as the width allows.
        setColumnWidth((int) (140 * getResources().getDisplayMetrics().density));
        setAdapter(_adapter);
    }

    /** Shows these folios, in this order. */
    public void setFolios(List<Folio> folios) {
        // The list is copied, so later edits to the caller's list don't reach the grid until
        // setFolios is called again. A null list shows an empty grid.
        _folios = folios == null ? Collections.<Folio>emptyList() : new ArrayList<Folio>(folios);
        _adapter.notifyDataSetChanged();
    }
}
