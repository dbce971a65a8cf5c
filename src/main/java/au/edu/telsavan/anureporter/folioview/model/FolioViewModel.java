package au.edu.telsavan.anureporter.folioview.model;

import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.Orientation;
import au.edu.telsavan.anureporter.signal.ChangeSignalMessage;
import au.edu.telsavan.anureporter.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewModel {
    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        throw new UnsupportedOperationException("folio view model is not written yet");
    }

    public void setCurrentFolio(Folio folio) {
        throw new UnsupportedOperationException("folio view model is not written yet");
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        throw new UnsupportedOperationException("folio view model is not written yet");
    }

    public Orientation getCurrentOrientation() {
        throw new UnsupportedOperationException("folio view model is not written yet");
    }

    public void setCurrentOrientation(Orientation orientation) {
        throw new UnsupportedOperationException("folio view model is not written yet");
    }

    public SupportedOrientations getOrientationToRequest() {
        throw new UnsupportedOperationException("folio view model is not written yet");
    }
}
