package au.edu.telsavan.anureporter.folioview.model;

import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.Orientation;
import au.edu.telsavan.anureporter.signal.ChangeSignalMessage;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioViewModel {
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal = new SignalFactory.SignalImpl<ChangeSignalMessage<Folio>>();
    private Folio _currentFolio;

    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio) {
        Folio old = _currentFolio;
        if (old == folio)
            return;
        _currentFolio = folio;
        _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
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
