package au.edu.telsavan.anureporter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationManager;
import au.edu.telsavan.anureporter.utils.SharedPreferencesFactory;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Helpers for the tests: the stub server, settings, the graph, and waiting for background work. */
public class TestSupport {
    /** Starts the stub server on the data folder and points every server setting at it. */
    public static HttpServer startServer(File data) throws Exception {
        HttpServer server = StubServer.start(0, data);
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        settings().edit().putString(SettingsService.CONTENT_SERVER_URL, url).putString(SettingsService.ENTITLEMENT_SERVER_URL, url)
                .putString(SettingsService.DISTRIBUTION_SERVER_URL, url).commit();
        return server;
    }

    public static HttpServer startServer() throws Exception {
        return startServer(new File("stubs/data"));
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesFactory.SETTINGS_OVERRIDES, Context.MODE_PRIVATE);
    }

    public static void setting(String key, String value) {
        settings().edit().putString(key, value).commit();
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
                break;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the operation has ended and left the current operations; returns it. */
    public static <T extends Operation<?>> T await(T operation) throws Exception {
        OperationManager manager = get(OperationManager.class);
        waitFor(() -> operation.getState().isFinished() && !manager.getCurrentOperations().contains(operation));
        return operation;
    }

    /** Waits until no operation runs, running the UI thread's posted work meanwhile. */
    public static void settle() throws Exception {
        OperationManager operations = get(OperationManager.class);
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (operations.getCurrentOperations().isEmpty() && i > 10)
                break;
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
