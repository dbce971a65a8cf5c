package au.edu.telsavan.anureporter.folioview.controller;

import android.app.Activity;

import au.edu.telsavan.anureporter.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {
    @Inject
    public ViewControllerFactory() {
    }

    public HudViewController createHudViewController(Activity activity, Folio folio) {
        throw new UnsupportedOperationException("HUD is not written yet");
    }

    public FolioViewController createFolioController(Folio folio, Activity activity) {
        throw new UnsupportedOperationException("folio view is not written yet");
    }
}
