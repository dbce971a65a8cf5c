/*
 * Sends one HTTP request and reads the answer as XML. send opens a connection from the factory and
 * posts the form when one is given. Any status other than 200 raises a StatusException carrying
 * the code; otherwise the body is parsed into a DOM and its root element is returned. encode
 * URL-encodes form and query values in UTF-8.
 */
package au.edu.telsavan.anureporter.auth;

import au.edu.telsavan.anureporter.net.HttpUrlConnectionFactory;

import org.w3c.dom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

/** One request to the content, entitlement or distribution server, answered with an XML element. */
public final class ServerRequest {
    /** The server answered with an error status. */
    public static class StatusException extends IOException {
        /**
         * The HTTP status the server answered with, for example 401, so callers can tell refused
         * credentials from other failures.
         */
        private final int _status;

        StatusException(int status, String message) {
            super(message);
            _status = status;
        }

        public int getStatus() {
            return _status;
        }
    }

    private ServerRequest() {
    }

    /** Sends the request (a POST with the form when form is not null) and returns the answer's root element. */
    public static Element send(HttpUrlConnectionFactory factory, String url, String form) throws IOException {
        HttpURLConnection connection = factory.create(url);
        try {
            // An empty form still makes a POST with an empty body. Only null keeps the
            // connection's default method.
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new StatusException(status, "HTTP " + status + " from " + url);
            return parse(connection.getInputStream());
        } finally {
            // Runs on every path, including a bad status or a parse failure.
            connection.disconnect();
        }
    }

    private static Element parse(InputStream stream) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Unreadable answer", e);
        } finally {
            stream.close();
        }
    }

    public static String encode(String value) {
        try {
            // Null encodes as an empty string, so a null user yields "user=".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support.
            throw new AssertionError(e);
        }
    }
}
