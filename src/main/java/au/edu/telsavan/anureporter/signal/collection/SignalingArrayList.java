package au.edu.telsavan.anureporter.signal.collection;

import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/** An ArrayList that dispatches the items added to it and the items removed from it. */
public class SignalingArrayList<E> extends ArrayList<E> {
    @Inject static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<List<E>> _addSignal = _signalFactory.createSignal();
    private final SignalFactory.SignalImpl<List<E>> _removeSignal = _signalFactory.createSignal();

    public Signal<List<E>> getAddSignal() {
        return _addSignal;
    }

    public Signal<List<E>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public boolean add(E item) {
        synchronized (this) {
            super.add(item);
        }
        _addSignal.dispatch(Collections.singletonList(item));
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> items) {
        if (items.isEmpty())
            return false;
        List<E> added = new ArrayList<E>(items);
        synchronized (this) {
            super.addAll(added);
        }
        _addSignal.dispatch(added);
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean remove(Object item) {
        boolean removed;
        synchronized (this) {
            removed = super.remove(item);
        }
        if (removed)
            _removeSignal.dispatch(Collections.singletonList((E) item));
        return removed;
    }

    /** A copy taken under the list's lock, safe to iterate while others add and remove. */
    public synchronized List<E> snapshot() {
        return new ArrayList<E>(this);
    }
}
