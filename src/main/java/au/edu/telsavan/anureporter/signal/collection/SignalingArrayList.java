/*
 * An ArrayList whose add and addAll report the added items through one signal after the list lock
 * is released. add sends a one-element list, and addAll sends a copy of the batch. Removal takes
 * the same lock but sends no signal.
 */
package au.edu.telsavan.anureporter.signal.collection;

import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/** A synchronized ArrayList that dispatches the items added to it. */
public class SignalingArrayList<E> extends ArrayList<E> {
    /**
     * This static injection must happen before the first list is built, because the _addSignal
     * initializer reads it. Otherwise construction throws NullPointerException.
     */
    @Inject static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();

    public Signal<List<E>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public boolean add(E item) {
        synchronized (this) {
            super.add(item);
        }
        // The dispatch runs outside the lock, so handlers that use this list do not run while the
        // lock is held.
        _addSignal.dispatch(Collections.singletonList(item));
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        // An empty batch adds nothing, sends no signal and returns false.
        if (items.isEmpty())
            return false;
        // The dispatched list is a separate copy, so handlers get the same items that were
        // appended.
        List<E> added = new ArrayList<E>(items);
        synchronized (this) {
            super.addAll(added);
        }
        _addSignal.dispatch(added);
        return true;
    }

    @Override
    public synchronized boolean remove(Object item) {
        return super.remove(item);
    }
}
