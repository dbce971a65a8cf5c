package au.edu.telsavan.anureporter.utils;

import android.net.Uri;

/** Decides which URIs a web view loads in place. */
public final class UriUtils {
    private UriUtils() {
    }

    public static boolean isHttpUri(Uri uri) {
        return uri != null && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /** Local content always resolves; web content only while the device is online. */
    public static boolean isResolvableUri(Uri uri, NetworkUtils networkUtils) {
        String scheme = uri.getScheme();
        if (isHttpUri(uri))
            return networkUtils.isOnline();
        return "file".equalsIgnoreCase(scheme) || "content".equalsIgnoreCase(scheme) || "about".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme) || "javascript".equalsIgnoreCase(scheme);
    }
}
