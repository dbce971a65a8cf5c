/*
 * A ConcurrentHashMap that carries a statically injected signal factory and adds no behaviour of
 * its own.
 */
package au.edu.telsavan.anureporter.signal.collection;

import au.edu.telsavan.anureporter.signal.SignalFactory;

import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/** The library's concurrent map of folios. */
public class SignalingHashMap<K, V> extends ConcurrentHashMap<K, V> {
    @Inject static SignalFactory _signalFactory;
}
