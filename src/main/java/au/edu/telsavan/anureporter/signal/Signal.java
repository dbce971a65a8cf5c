package au.edu.telsavan.anureporter.signal;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A typed event: handlers added with add stay until removed, handlers added with addOnce are
 * removed when they are first dispatched to. Adding a handler that is already there does nothing.
 */
public abstract class Signal<T> {
    public interface Handler<T> {
        void onDispatch(T data);
    }

    private static final class Entry<T> {
        final Handler<T> _handler;
        final boolean _once;

        Entry(Handler<T> handler, boolean once) {
            _handler = handler;
            _once = once;
        }
    }

    private final CopyOnWriteArrayList<Entry<T>> _entries = new CopyOnWriteArrayList<Entry<T>>();

    public void add(Handler<T> handler) {
        add(handler, false);
    }

    public void addOnce(Handler<T> handler) {
        add(handler, true);
    }

    private synchronized void add(Handler<T> handler, boolean once) {
        if (handler == null)
            throw new IllegalArgumentException("Handler cannot be null.");
        if (find(handler) == null)
            _entries.add(new Entry<T>(handler, once));
    }

    public synchronized boolean remove(Handler<T> handler) {
        Entry<T> entry = find(handler);
        return entry != null && _entries.remove(entry);
    }

    private Entry<T> find(Handler<T> handler) {
        for (Entry<T> entry : _entries) {
            if (entry._handler == handler)
                return entry;
        }
        return null;
    }

    /** Calls every handler present when the dispatch starts, in the order they were added. */
    protected void dispatchToHandlers(T data) {
        for (Entry<T> entry : _entries) {
            if (entry._once && !_entries.remove(entry))
                continue;
            entry._handler.onDispatch(data);
        }
    }
}
