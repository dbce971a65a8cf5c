/*
 * Checks the signal and operation rules against the application's own object graph. The signal
 * test dispatches three times and compares the handler log. The operation test starts a latched
 * operation on its own thread, checks the owner and the manager while it runs, then releases it
 * and waits for it to finish.
 */
package au.edu.telsavan.anureporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationManager;
import au.edu.telsavan.anureporter.library.operation.OperationState;
import au.edu.telsavan.anureporter.signal.Signal;
import au.edu.telsavan.anureporter.signal.SignalFactory;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/** Rules of signals and operations, which the rest of the app is built on. */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {
    /**
     * The graph belongs to the Robolectric application, so get returns the app's own singletons,
     * such as OperationManager and LibraryModel.
     */
    private final ObjectGraph _graph = ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph();
    /**
     * Runs the command on the calling thread. It is used only for the second start, which must
     * throw before anything runs.
     */
    private static final Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable command) {
            command.run();
        }
    };

    @Test
    public void signalsKeepAddedHandlersDropOnceHandlersAndRemove() {
        SignalFactory.SignalImpl<String> signal = _graph.get(SignalFactory.class).createSignal();
        final List<String> seen = new ArrayList<String>();
        Signal.Handler<String> always = new Signal.Handler<String>() {
            @Override
            public void onDispatch(String data) {
                seen.add("always:" + data);
            }
        };
        signal.add(always);
        // The handler is added twice but logged once per dispatch, so adding an existing handler
        // must not duplicate it.
        signal.add(always);
        signal.addOnce(new Signal.Handler<String>() {
            @Override
            public void onDispatch(String data) {
                seen.add("once:" + data);
            }
        });
        signal.dispatch("a");
        signal.dispatch("b");
        assertTrue(signal.remove(always));
        signal.dispatch("c");
        // Dispatch a reaches both handlers. Dispatch b reaches only the permanent handler, because
        // the once handler dropped itself. Dispatch c reaches none, because remove returned true.
        assertEquals("[always:a, once:a, always:b]", seen.toString());
    }

    /** An operation whose work waits until released. */
    static class TestOperation extends Operation<Void> {
        final CountDownLatch release = new CountDownLatch(1);

        TestOperation(Object owner) {
            super(true);
            setOwner(owner);
        }

        @Override
        protected void doWork() throws Throwable {
            // This blocks the worker thread until the test counts down, which keeps the operation
            // running while it is checked.
            release.await();
        }
    }

    private TestOperation operation(Object owner) {
        TestOperation operation = new TestOperation(owner);
        try {
            // The operation is built with new and so is never injected. The manager is therefore
            // set by reflection on Operation's private field.
            Field field = Operation.class.getDeclaredField("_operationManager");
            field.setAccessible(true);
            field.set(operation, _graph.get(OperationManager.class));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return operation;
    }

    @Test
    public void operationOwnsItsOwnerWhileRunningAndRefusesASecondStart() throws Exception {
        LibraryModel library = _graph.get(LibraryModel.class);
        final List<OperationState> states = new ArrayList<OperationState>();
        TestOperation op = operation(library);
        op.getStateChangeSignal().add(new Signal.Handler<Operation<Void>>() {
            @Override
            public void onDispatch(Operation<Void> o) {
                states.add(o.getState());
            }
        });
        // Each command gets a new thread, so start returns while doWork waits on the latch.
        op.start(new Executor() {
            @Override
            public void execute(Runnable command) {
                new Thread(command).start();
            }
        });
        assertSame(op, library.getCurrentStateChangingOperation());
        assertTrue(_graph.get(OperationManager.class).getCurrentOperations().contains(op));
        try {
            op.start(DIRECT);
            fail("a second start must be refused");
        } catch (Operation.DoubleStartException expected) {
        }
        op.release.countDown();
        // Polling every 5 ms until the state is finished, then pausing 20 ms more before the owner
        // and the manager are checked.
        while (!op.getState().isFinished())
            Thread.sleep(5);
        Thread.sleep(20);
        assertEquals(OperationState.COMPLETED, op.getState());
        assertNull(library.getCurrentStateChangingOperation());
        assertFalse(_graph.get(OperationManager.class).getCurrentOperations().contains(op));
        // The handler was added before start, so it saw both RUNNING and COMPLETED, and no other
        // state was dispatched.
        assertEquals("[RUNNING, COMPLETED]", states.toString());
    }
}
