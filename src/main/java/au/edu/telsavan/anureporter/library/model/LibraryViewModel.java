/*
 * Keeps the sorted, filtered list of folios the library shows and signals when that list changes.
 * When the library model's current state-changing operation changes, a done handler is hooked onto
 * it if it is a library update or a sign-out. A successful one reruns updateDisplayableFoliosAsync
 * on the background executor. updateDisplayableFolios copies the model's folios, drops those that
 * fail the visibility rules or the filter text, sorts the rest with _folioComparator and
 * dispatches _changedSignal only when the result differs. The filter text is shared between
 * threads through synchronized accessors.
 */
package au.edu.telsavan.anureporter.library.model;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.library.operation.FolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioDownloadProgress;
import au.edu.telsavan.anureporter.library.operation.LibraryUpdate;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationManager;
import au.edu.telsavan.anureporter.library.operation.SignOut;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.PropertyChange;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.utils.RenditionUtils;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryViewModel {
    @Inject OperationManager _operationManager;
    @Inject BackgroundExecutor _executor;
    @Inject LibraryModel _libraryModel;
    @Inject RenditionUtils _renditionUtils;
    @Inject SettingsService _settingsService;

    /**
     * Null until the first update; after that it is replaced whole and never edited in place.
     */
    private List<Folio> _displayableFolios = null;
    private String _filterConstraint = null;

    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                // Only this property matters; other property changes in the same batch are
                // ignored.
                if (change.getPropertyName().equals("currentStateChangingOperation")) {
                    Operation currentOp = _libraryModel.getCurrentStateChangingOperation();
                    if (currentOp instanceof LibraryUpdate || currentOp instanceof SignOut) {
                        // Hooks the done handler onto the operation now running, read from the
                        // model rather than from the change entry.
                        currentOp.getWorkDoneSignal().addOnce(_updateDoneHandler);
                    }
                }
            }
        }
    };

    private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> operation) {
            // A failed update or sign-out leaves the shown list as it was; only one that ended
            // without a throwable triggers a rebuild.
            if (operation.getThrowable() == null) {
                updateDisplayableFoliosAsync();
            }
        }
    };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
        }
    };

    private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(Operation<Void> operation) {
        }
    };

    private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {
        @Override
        public void onDispatch(List<Operation<?>> operations) {
            // Only the first operation of the added batch is checked; downloads and archives get
            // removal handlers, other kinds none.
            Operation<?> operation = operations.get(0);
            if (operation != null) {
                if (operation instanceof FolioDownload) {
                    ((FolioDownload) operation).getRemovedSignal().add(_folioDownloadDoneHandler);
                } else if (operation instanceof FolioArchive) {
                    ((FolioArchive) operation).getRemovedSignal().add(_folioArchiveDoneHandler);
                }
            }
        }
    };

    /**
     * Orders newest date first, then by magazine title and folio number ignoring case, then stage
     * folios before others. At each step a null value sorts ahead of a non-null one. For example,
     * with equal dates and titles, folio numbers "b" and null put the null one first; a later date
     * beats an earlier one because the date comparison is negated.
     */
    public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {

        @Override
        public int compare(Folio lhs, Folio rhs) {
            Date lhsDate = lhs.getDate();
            Date rhsDate = rhs.getDate();

            int result;
            if (lhsDate == null && rhsDate == null) {
                result = 0;
            } else if (lhsDate == null) {
                result = -1;
            } else if (rhsDate == null) {
                result = 1;
            } else {
                result = -lhsDate.compareTo(rhsDate);
            }

            if (result == 0) {
                String lhsMagTitle = lhs.getMagazineTitle();
                String rhsMagTitle = rhs.getMagazineTitle();
                if (lhsMagTitle == null && rhsMagTitle == null) {
                    result = 0;
                } else if (lhsMagTitle == null) {
                    result = -1;
                } else if (rhsMagTitle == null) {
                    result = 1;
                } else {
                    result = lhsMagTitle.compareToIgnoreCase(rhsMagTitle);
                }

                if (result == 0) {
                    String lhsFolioNo = lhs.getFolioNumber();
                    String rhsFolioNo = rhs.getFolioNumber();
                    if (lhsFolioNo == null && rhsFolioNo == null) {
                        result = 0;
                    } else if (lhsFolioNo == null) {
                        result = -1;
                    } else if (rhsFolioNo == null) {
                        result = 1;
                    } else {
                        result = lhsFolioNo.compareToIgnoreCase(rhsFolioNo);
                    }
                }

                if (result == 0) {
                    Boolean lhsStage = lhs.isStage();
                    Boolean rhsStage = rhs.isStage();

                    // The arguments are swapped so true sorts first: a stage lhs against a
                    // non-stage rhs gives false.compareTo(true), which is -1.
                    result = rhsStage.compareTo(lhsStage);
                }
            }

            return result;
        }
    };

    private final SignalFactory.SignalImpl<Void> _changedSignal;

    @Inject
    public LibraryViewModel(SignalFactory signalFactory, LibraryModel libraryModel) {
        // Fills the @Inject fields from the application graph now, since the adapter only injects
        // them after this constructor returns and the next line already uses _operationManager.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);
        _changedSignal = signalFactory.createSignal();
        // Subscribes through the constructor argument, not the injected _libraryModel field.
        libraryModel.getChangedSignal().add(_changeHandler);
    }

    public SignalFactory.SignalImpl<Void> getChangedSignal() {
        return _changedSignal;
    }

    public void updateDisplayableFoliosAsync() {
        // Runs the rebuild off the caller's thread; the result reaches listeners through
        // _changedSignal.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                updateDisplayableFolios();
            }
        });
    }

    public void updateDisplayableFolios() {
        // Read once through the synchronized getter, so the whole pass filters with one value even
        // if setFilterConstraint runs meanwhile.
        String filterConstraint = getFilterConstraint();

        // Copies the model's folios into a new list, so the removals below never touch the model's
        // map.
        List<Folio> folios = new ArrayList<Folio>(_libraryModel.getFolios().values());

        Iterator<Folio> iter = folios.iterator();
        while (iter.hasNext()) {
            Folio folio = iter.next();

            // In the content viewer setting a folio is kept if it is free or viewable. Otherwise
            // it is also kept while an operation is running on it, or when it has a non-empty
            // entitlement type or price. In both settings a folio that misses the filter text is
            // dropped.
            if(_settingsService.isAdobeContentViewer()) {
                if ((!folio.isFree() && !folio.isViewable()) || !folioMatchesConstraint(folio, filterConstraint)) {
                    iter.remove();
                }
            } else {
                if ((!folio.isViewable() && folio.getCurrentStateChangingOperation() == null
                        && (folio.isFree() == false && Strings.isNullOrEmpty(folio.getEntitlementType()) && Strings.isNullOrEmpty(folio
                                .getPrice())))
                        || !folioMatchesConstraint(folio, filterConstraint)) {
                    iter.remove();
                }
            }
        }
        Collections.sort(folios, _folioComparator);

        // List.equals compares element by element in order. The first run always dispatches
        // because _displayableFolios starts null, and an unchanged result dispatches nothing.
        if (!folios.equals(_displayableFolios)) {
            _displayableFolios = folios;
            _changedSignal.dispatch(null);
        }
    }

    /**
     * Returns the stored list itself, or null before the first update.
     */
    public List<Folio> getDisplayableFolios() {
        return _displayableFolios;
    }

    /**
     * Returns true if the constraint is empty or is contained, ignoring case, in the folio's
     * magazine title, folio number or product id.
     */
    private boolean folioMatchesConstraint(Folio folio, CharSequence constraint) {
        boolean result = true;
        // A null or empty constraint matches every folio. Both sides are upper-cased to make the
        // match case-insensitive. A missing title, folio number or product id matches nothing.
        if (constraint != null && constraint.length() != 0) {
            String filter = constraint.toString().toUpperCase();

            if (!Strings.nullToEmpty(folio.getMagazineTitle()).toUpperCase().contains(filter)
                    && !Strings.nullToEmpty(folio.getFolioNumber()).toUpperCase().contains(filter)
                    && !Strings.nullToEmpty(folio.getProductId()).toUpperCase().contains(filter)) {
                result = false;
            }

        }
        return result;
    }

    /**
     * Synchronized because updateDisplayableFolios reads the value on the executor's thread while
     * callers set it from elsewhere.
     */
    public synchronized void setFilterConstraint(String filterConstraint) {
        _filterConstraint = filterConstraint;
    }

    public synchronized String getFilterConstraint() {
        return _filterConstraint;
    }
}
