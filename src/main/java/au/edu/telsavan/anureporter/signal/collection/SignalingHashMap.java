package au.edu.telsavan.anureporter.signal.collection;

import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/** A concurrent map that dispatches the values put into it. */
public class SignalingHashMap<K, V> extends ConcurrentHashMap<K, V> {
    @Inject static SignalFactory _signalFactory;

    private final SignalFactory.SignalImpl<List<V>> _addSignal = _signalFactory.createSignal();

    public Signal<List<V>> getAddSignal() {
        return _addSignal;
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        if (old != value)
            _addSignal.dispatch(Collections.singletonList(value));
        return old;
    }
}
