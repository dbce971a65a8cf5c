package au.edu.telsavan.anureporter.signal.collection;

import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import java.util.Collections;
import java.util.List;

import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/** A concurrent map that dispatches the values put into it and the values removed from it. */
public class SignalingHashMap<K, V> extends ConcurrentHashMap<K, V> {
    @Inject static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();
    private final SignalFactory.SignalImpl<List<V>> _removeSignal = _signalFactory.createSignal();

    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    public Signal<List<V>> getRemoveSignal() {
        return _removeSignal;
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != value)
            _addSignal.dispatch(Collections.singletonList(value));
        return old;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        V old = super.remove(key);
        if (old != null)
            _removeSignal.dispatch(Collections.singletonList(old));
        return old;
    }
}
