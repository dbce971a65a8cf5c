/*
 * A singleton holding the folio being read, whose changes are announced with the old and new
 * value, and the current orientation. getOrientationToRequest folds the supported orientations of
 * every article into a single request. The orientation field is volatile, so a write is seen by
 * reads on other threads; the folio field is not.
 */
package au.edu.telsavan.anureporter.folioview.model;

import au.edu.telsavan.anureporter.foliomodel.SupportedOrientations;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.Orientation;
import au.edu.telsavan.anureporter.signal.ChangeSignalMessage;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The folio being read and the orientation it is shown in. */
@Singleton
public class FolioViewModel {
    /**
     * Dispatches a message carrying both the old and the new folio.
     */
    private final SignalFactory.SignalImpl<ChangeSignalMessage<Folio>> _currentFolioChangedSignal = new SignalFactory.SignalImpl<ChangeSignalMessage<Folio>>();
    private Folio _currentFolio;
    private volatile Orientation _currentOrientation;

    @Inject
    public FolioViewModel() {
    }

    public Folio getCurrentFolio() {
        return _currentFolio;
    }

    public void setCurrentFolio(Folio folio) {
        Folio old = _currentFolio;
        // Compares by identity: setting the same folio again, or null twice, dispatches nothing.
        if (old == folio)
            return;
        _currentFolio = folio;
        _currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(old, folio));
    }

    public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal() {
        return _currentFolioChangedSignal;
    }

    public Orientation getCurrentOrientation() {
        return _currentOrientation;
    }

    public void setCurrentOrientation(Orientation orientation) {
        _currentOrientation = orientation;
    }

    /**
     * NONE when no article of the current folio has a usable orientation, PORTRAIT_ONLY or
     * LANDSCAPE_ONLY when every usable one is only that, BOTH otherwise.
     */
    public SupportedOrientations getOrientationToRequest() {
        boolean portrait = false, landscape = false;
        if (_currentFolio != null) {
            for (Article article : _currentFolio.getArticles()) {
                SupportedOrientations orientations = article.getSupportedOrientations();
                // Flags accumulate over all articles, and values other than the three listed add
                // nothing. PORTRAIT_ONLY plus LANDSCAPE_ONLY gives BOTH; no folio or no usable
                // article gives NONE.
                portrait |= orientations == SupportedOrientations.PORTRAIT_ONLY || orientations == SupportedOrientations.BOTH;
                landscape |= orientations == SupportedOrientations.LANDSCAPE_ONLY || orientations == SupportedOrientations.BOTH;
            }
        }
        if (portrait && landscape)
            return SupportedOrientations.BOTH;
        if (portrait)
            return SupportedOrientations.PORTRAIT_ONLY;
        return landscape ? SupportedOrientations.LANDSCAPE_ONLY : SupportedOrientations.NONE;
    }
}
