/*
 * Runs commands on a cached thread pool: idle threads are reused, and a new thread is made
 * whenever none is free, with no upper bound.
 */
package au.edu.telsavan.anureporter.utils.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app's pool of background threads. */
@Singleton
public class BackgroundExecutor implements Executor {
    private final ExecutorService _pool = Executors.newCachedThreadPool();

    @Inject
    public BackgroundExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        _pool.execute(command);
    }
}
