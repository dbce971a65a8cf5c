/*
 * Keeps monitored folio downloads on a stack with the newest on top. Pushing a new download
 * suspends the one below it. When the top download leaves the operation manager, its removed
 * signal drops it, and the new top resumes if it is suspended. Every access to the stack is
 * synchronized on the manager.
 */
package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.signal.Signal;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;

/** Runs the newest monitored download; older ones are suspended until the newer ones end. */
public class StackDownloadManager implements DownloadManager {
    private final Deque<BaseFolioDownload<?>> _stack = new ArrayDeque<BaseFolioDownload<?>>();

    private final Signal.Handler<Operation<FolioDownloadProgress>> _removedHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(Operation<FolioDownloadProgress> operation) {
            drop(operation);
        }
    };

    public StackDownloadManager(MainApplication application) {
    }

    @Override
    public void monitor(BaseFolioDownload<?> operation) {
        // The handler is attached before the checks below, so a download that is not pushed still
        // gets it; dropping one that is not on the stack changes nothing.
        operation.getRemovedSignal().add(_removedHandler);
        synchronized (this) {
            // A finished download is not pushed, and one already on the stack is not pushed again,
            // so nothing below is suspended.
            if (operation.getState().isFinished() || _stack.contains(operation))
                return;
            BaseFolioDownload<?> previous = _stack.peek();
            _stack.push(operation);
            if (previous != null)
                previous.suspend();
        }
    }

    private synchronized void drop(Operation<?> operation) {
        // Removing a download from the middle resumes nothing; only losing the top can resume the
        // next one, and only if it is SUSPENDED.
        boolean wasTop = _stack.peek() == operation;
        _stack.remove(operation);
        if (wasTop && !_stack.isEmpty() && _stack.peek().getState() == OperationState.SUSPENDED)
            _stack.peek().resume();
    }

    @Override
    public synchronized void informOfArchive(Folio folio) {
        // Removes every stacked download of the archived folio, compared by identity, without
        // resuming the download that becomes the top.
        for (Iterator<BaseFolioDownload<?>> it = _stack.iterator(); it.hasNext();) {
            if (it.next().getFolio() == folio)
                it.remove();
        }
    }
}
