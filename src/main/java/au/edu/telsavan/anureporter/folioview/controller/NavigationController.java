package au.edu.telsavan.anureporter.folioview.controller;

import android.net.Uri;

import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NavigationController {
    @Inject
    public NavigationController() {
    }

    public void setCurrentFolio(Folio folio) {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public Signal<Void> getNewPositionSavedSignal() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public Signal<Void> getNavigatedBackSignal() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public boolean canGoToPreviousReadingPosition() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public void goToLastSavedPosition() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public void gotoLibrary() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public void handleNavToUri(Uri uri) {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    /** Moves to the next article (toward the end of the folio); false at the last one. */
    public boolean goToNextArticle() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public boolean goToPreviousArticle() {
        throw new UnsupportedOperationException("navigation is not written yet");
    }

    public void handleGoToUri(Uri uri) {
        throw new UnsupportedOperationException("navigation is not written yet");
    }
}
