/*
 * Holds the state shared by downloadable content (server and installed versions, install flag,
 * storage id and root folder) as ORMLite columns, and turns every change of it into an event.
 * Subclasses collect several changes with record and publish them as one list with
 * dispatchChanges. Single-property setters go through changed. Each setter checks its
 * ModificationKey before writing. The can* checks combine install state and versions with the
 * current state-changing operation, so none of them allows a new operation while one is set.
 */
package au.edu.telsavan.anureporter.model;

import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import com.google.common.base.Objects;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloadable content (a folio or a part of one). Every change of a property is dispatched on the
 * changed signal as a list of PropertyChanges; setters ask for a ModificationKey.
 */
public abstract class ContentImpl<T extends ContentImpl<T>> implements Operation.Owner {
    private final ModificationKey modificationKey = new ModificationKey();
    /**
     * Handlers get an unmodifiable list per dispatch, so one batch of changes reaches them as a
     * single event.
     */
    private final SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal = new SignalFactory.SignalImpl<List<PropertyChange<T>>>();
    /**
     * Volatile so the can* checks on any thread see the latest operation without locking.
     */
    private volatile Operation<?> _currentStateChangingOperation;

    @DatabaseField
    protected int currentServerVersion;
    @DatabaseField
    protected int installedVersion;
    @DatabaseField
    protected boolean isInstalled;
    @DatabaseField
    protected String localStorageId;
    @DatabaseField
    protected String localRoot;

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    /** Adds a change to the list when the values differ; true when they do. */
    protected boolean record(List<PropertyChange<T>> changes, String propertyName, Object oldValue, Object newValue) {
        // Objects.equal treats two nulls as equal and otherwise uses equals, so setting a property
        // to its current value adds nothing.
        if (Objects.equal(oldValue, newValue))
            return false;
        changes.add(new PropertyChange<T>(propertyName, oldValue, newValue));
        return true;
    }

    protected void dispatchChanges(List<PropertyChange<T>> changes) {
        // An empty batch is dropped, so a call that changed nothing dispatches no event at all.
        if (!changes.isEmpty())
            _changedSignal.dispatch(Collections.unmodifiableList(changes));
    }

    /** Dispatches a single change when the values differ. */
    protected void changed(String propertyName, Object oldValue, Object newValue) {
        List<PropertyChange<T>> changes = new ArrayList<PropertyChange<T>>(1);
        record(changes, propertyName, oldValue, newValue);
        dispatchChanges(changes);
    }

    public boolean canDownload() {
        // Example: installed false and no operation gives true; once an operation is set it gives
        // false until the operation is cleared.
        return !isInstalled && _currentStateChangingOperation == null;
    }

    public boolean canUpdate() {
        // Only a strictly newer server version counts, e.g. server 3 over installed 2 is true, 3
        // over 3 is false.
        return isInstalled && currentServerVersion > installedVersion && _currentStateChangingOperation == null;
    }

    public boolean canArchive() {
        return isInstalled && _currentStateChangingOperation == null;
    }

    public int getCurrentServerVersion() {
        return currentServerVersion;
    }

    public int getInstalledVersion() {
        return installedVersion;
    }

    public void setInstalledVersion(ModificationKey key, int version) {
        ModificationKey.check(key);
        // The old value is read before the write so the change event can carry both; writing the
        // same value dispatches nothing.
        int old = installedVersion;
        installedVersion = version;
        changed("installedVersion", old, version);
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(ModificationKey key, boolean installed) {
        ModificationKey.check(key);
        boolean old = isInstalled;
        isInstalled = installed;
        changed("isInstalled", old, installed);
    }

    @Override
    public Operation<?> getCurrentStateChangingOperation() {
        return _currentStateChangingOperation;
    }

    @Override
    public void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation) {
        ModificationKey.check(key);
        Operation<?> old = _currentStateChangingOperation;
        _currentStateChangingOperation = operation;
        changed("currentStateChangingOperation", old, operation);
    }

    public String getLocalStorageId() {
        return localStorageId;
    }

    /** The folder that holds this content's files. */
    public File getRoot() {
        return localRoot == null ? null : new File(localRoot);
    }
}
