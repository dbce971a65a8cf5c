/*
 * Creates signals that any holder of the concrete SignalImpl type can fire, because SignalImpl
 * makes dispatch public by forwarding to Signal's dispatchToHandlers.
 */
package au.edu.telsavan.anureporter.signal;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Creates signals that their owner can dispatch. */
@Singleton
public class SignalFactory {
    public static class SignalImpl<T> extends Signal<T> {
        public void dispatch(T data) {
            dispatchToHandlers(data);
        }
    }

    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<T>();
    }
}
