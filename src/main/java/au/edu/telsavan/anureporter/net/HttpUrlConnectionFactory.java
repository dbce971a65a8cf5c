/*
 * Opens an HttpURLConnection for a URL string with connect and read timeouts set. The cast assumes
 * an http or https URL, and openConnection does not yet connect, so callers still set up and
 * connect the connection.
 */
package au.edu.telsavan.anureporter.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Opens HTTP connections to the app's servers. */
@Singleton
public class HttpUrlConnectionFactory {
    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    public static final int TIMEOUT_MS = 15000;

    @Inject
    public HttpUrlConnectionFactory() {
    }

    public HttpURLConnection create(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }
}
