package au.edu.telsavan.anureporter.folioview.controller;

import android.view.View;

public class FolioViewController {
    public View getView() {
        throw new UnsupportedOperationException("folio view is not written yet");
    }

    public void onDestroy() {
        throw new UnsupportedOperationException("folio view is not written yet");
    }
}
