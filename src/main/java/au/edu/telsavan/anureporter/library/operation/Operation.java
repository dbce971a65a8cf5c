package au.edu.telsavan.anureporter.library.operation;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * A unit of work on the library or its content, run once on an executor. A state-changing
 * operation is its owner's current state-changing operation while it runs. Operations are created
 * through OperationFactory, which injects them and calls postConstruct.
 */
public abstract class Operation<P> {
    /** What owns state-changing operations: a piece of content or the library. */
    public interface Owner {
        Operation<?> getCurrentStateChangingOperation();

        void setCurrentStateChangingOperation(ModificationKey key, Operation<?> operation);
    }

    public static class DoubleStartException extends Exception {
        public DoubleStartException(String message) {
            super(message);
        }
    }

    @Inject OperationManager _operationManager;

    protected final ModificationKey _key = new ModificationKey();

    @DatabaseField(id = true)
    protected String id = UUID.randomUUID().toString();
    @DatabaseField
    protected volatile OperationState state = OperationState.CREATED;

    private final boolean _isStateChanging;
    private Object _owner;
    private volatile Throwable _throwable;
    private volatile P _progress;
    private volatile boolean _cancelRequested;

    private final SignalFactory.SignalImpl<Operation<P>> _stateChangeSignal = new SignalFactory.SignalImpl<Operation<P>>();
    private final SignalFactory.SignalImpl<Operation<P>> _workDoneSignal = new SignalFactory.SignalImpl<Operation<P>>();
    private final SignalFactory.SignalImpl<Operation<P>> _progressSignal = new SignalFactory.SignalImpl<Operation<P>>();
    private final SignalFactory.SignalImpl<Operation<P>> _removedSignal = new SignalFactory.SignalImpl<Operation<P>>();

    protected Operation(boolean isStateChanging) {
        _isStateChanging = isStateChanging;
    }

    protected void setOwner(Object owner) {
        _owner = owner;
    }

    /** Called by OperationFactory once the operation's fields are injected. */
    public void postConstruct() {
    }

    protected abstract void doWork() throws Throwable;

    /**
     * Starts the work on the executor. A state-changing operation becomes its owner's current one
     * at once, and stops being it when the work ends.
     */
    public void start(Executor executor) throws DoubleStartException {
        synchronized (this) {
            if (state != OperationState.CREATED)
                throw new DoubleStartException(getClass().getSimpleName() + " " + id + " was already started.");
            setState(OperationState.RUNNING);
        }
        if (_isStateChanging && _owner instanceof Owner)
            ((Owner) _owner).setCurrentStateChangingOperation(_key, this);
        _operationManager.getCurrentOperations().add(this);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runWork();
            }
        });
    }

    private void runWork() {
        OperationState end;
        try {
            throwIfCancelled();
            doWork();
            end = OperationState.COMPLETED;
        } catch (CancellationException e) {
            end = OperationState.CANCELLED;
        } catch (Throwable t) {
            DpsLog.e(DpsLogCategory.OPERATION, t, "%s %s failed", getClass().getSimpleName(), id);
            _throwable = t;
            end = _cancelRequested ? OperationState.CANCELLED : OperationState.FAILED;
        }
        if (_isStateChanging && _owner instanceof Owner && ((Owner) _owner).getCurrentStateChangingOperation() == this)
            ((Owner) _owner).setCurrentStateChangingOperation(_key, null);
        synchronized (this) {
            setState(end);
        }
        onFinished();
        _workDoneSignal.dispatch(this);
        _operationManager.getCurrentOperations().remove(this);
        _removedSignal.dispatch(this);
    }

    /** Called once the work has ended, before the work-done signal; the end state is set. */
    protected void onFinished() {
    }

    /** Throws CancellationException once cancel was asked for; long work calls it between steps. */
    protected void throwIfCancelled() {
        if (_cancelRequested)
            throw new CancellationException();
    }

    protected boolean isCancelRequested() {
        return _cancelRequested;
    }

    protected void setState(OperationState newState) {
        if (state == newState)
            return;
        state = newState;
        _stateChangeSignal.dispatch(this);
    }

    /** Asks a running operation to stop; false when it can't be cancelled or has finished. */
    public boolean cancel() {
        if (!isCancelable() || state.isFinished())
            return false;
        _cancelRequested = true;
        synchronized (this) {
            notifyAll();
        }
        return true;
    }

    public boolean pause() {
        return false;
    }

    public boolean resume() {
        return false;
    }

    public boolean suspend() {
        return false;
    }

    public OperationState getState() {
        return state;
    }

    public boolean isStateChanging() {
        return _isStateChanging;
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isPausable() {
        return false;
    }

    public boolean isDeterminate() {
        return false;
    }

    public boolean isFailureTerminal() {
        return true;
    }

    public Throwable getThrowable() {
        return _throwable;
    }

    public String getId() {
        return id;
    }

    public P getProgress() {
        return _progress;
    }

    protected void setProgress(P progress) {
        _progress = progress;
        _progressSignal.dispatch(this);
    }

    public Signal<Operation<P>> getStateChangeSignal() {
        return _stateChangeSignal;
    }

    public Signal<Operation<P>> getWorkDoneSignal() {
        return _workDoneSignal;
    }

    public Signal<Operation<P>> getProgressSignal() {
        return _progressSignal;
    }

    public Signal<Operation<P>> getRemovedSignal() {
        return _removedSignal;
    }
}
