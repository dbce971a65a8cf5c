package au.edu.telsavan.anureporter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationManager;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** Helpers for the library tests: the stub server, the graph, and waiting for background work. */
public class TestUtils_library {
    public static HttpServer startServer() throws Exception {
        HttpServer server = stubserver.StubServer.start(0, new File("stubs/data"));
        settings().edit().putString(au.edu.telsavan.anureporter.configuration.SettingsService.CONTENT_SERVER_URL,
                "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        return server;
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
    }

    public static <T> T get(Class<T> type) {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getApplicationGraph().get(type);
    }

    /** Polls the condition (running posted UI work between polls) until it holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    /** Waits until the operation has ended and left the current operations. */
    public static void await(Operation<?> operation) throws Exception {
        OperationManager manager = get(OperationManager.class);
        waitFor(() -> operation.getState().isFinished() && !manager.getCurrentOperations().contains(operation));
    }
}
