/*
 * Holds the library's folios in a signaling map keyed by folio id, filled from the database when
 * the singleton is built. It also tracks the one library-wide state-changing operation. update,
 * signIn and signOut each build an operation through the factory and start it on the background
 * executor. setCurrentStateChangingOperation records the current operation and fires the changed
 * signal. It and removeFolios both check the caller's ModificationKey first.
 */
package au.edu.telsavan.anureporter.library.model;

import au.edu.telsavan.anureporter.auth.AuthenticationProvider;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.library.operation.LibraryUpdate;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationFactory;
import au.edu.telsavan.anureporter.library.operation.SignIn;
import au.edu.telsavan.anureporter.library.operation.SignOut;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.PropertyChange;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.signal.collection.SignalingHashMap;
import au.edu.telsavan.anureporter.utils.ModificationKey;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library: every known folio by id, loaded from the database at start, and the library-wide
 * state-changing operation (update, sign in, sign out) that runs.
 */
@Singleton
public class LibraryModel implements Operation.Owner {
    @Inject OperationFactory _operationFactory;
    @Inject BackgroundExecutor _executor;
    @Inject AuthenticationProvider _authenticationProvider;

    private final SignalingHashMap<String, Folio> _folios = new SignalingHashMap<String, Folio>();
    private final SignalFactory.SignalImpl<List<PropertyChange<LibraryModel>>> _changedSignal;
    /**
     * Volatile, so readers on any thread see the latest operation without taking a lock; the
     * setter itself is not synchronized.
     */
    private volatile Operation<?> _currentStateChangingOperation;

    @Inject
    public LibraryModel(SignalFactory signalFactory) {
        _changedSignal = signalFactory.createSignal();
        try {
            // Every stored folio is put under its id. A database failure is logged and leaves the
            // map empty instead of failing construction.
            for (Folio folio : Folio.getDao().queryForAll())
                _folios.put(folio.getId(), folio);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Cannot load the library");
        }
    }

    public SignalingHashMap<String, Folio> getFolios() {
        return _folios;
    }

    public Signal<List<PropertyChange<LibraryModel>>> getChangedSignal() {
        return _changedSignal;
    }

    @Override
    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
        // A wrong key is rejected before any field changes.
        ModificationKey.check(key);
        Operation<?> old = _currentStateChangingOperation;
        _currentStateChangingOperation = operation;
        // Setting the same operation again fires nothing. A real change sends one PropertyChange
        // with the old and new values, and either may be null.
        if (old != operation) {
            _changedSignal.dispatch(Collections.singletonList(
                    new PropertyChange<LibraryModel>("currentStateChangingOperation", old, operation)));
        }
    }

    /** Starts a library update from the content server, or returns the one running; null if it can't start. */
    public synchronized LibraryUpdate update() {
        // While a LibraryUpdate is the current operation, calls return that same update instead of
        // starting another. The method is synchronized, so concurrent calls check and start one at
        // a time.
        if (_currentStateChangingOperation instanceof LibraryUpdate)
            return (LibraryUpdate) _currentStateChangingOperation;
        return start(_operationFactory.createLibraryUpdate());
    }

    /**
     * Unlike update, there is no check for an operation already running here: each call creates
     * and starts a new sign-in.
     */
    public SignIn signIn(String user, String password) {
        return start(_operationFactory.createSignIn(user, password));
    }

    public SignOut signOut() {
        return start(_operationFactory.createSignOut());
    }

    private <T extends Operation<?>> T start(T operation) {
        try {
            operation.start(_executor);
            return operation;
        } catch (Operation.DoubleStartException e) {
            DpsLog.e(DpsLogCategory.LIBRARY, e);
            return null;
        }
    }

    public boolean isSignedIn() {
        return _authenticationProvider.isSignedIn();
    }

    public void removeFolios(ModificationKey key, List<Folio> folios) {
        ModificationKey.check(key);
        // Each folio is removed by its id, not by object identity.
        for (Folio folio : folios)
            _folios.remove(folio.getId());
    }

    /** Stores every folio of the library. */
    public void persist() throws SQLException {
        // If one folio's persist throws, the folios after it are not stored, and the SQLException
        // reaches the caller.
        for (Folio folio : _folios.values())
            folio.persist();
    }
}
