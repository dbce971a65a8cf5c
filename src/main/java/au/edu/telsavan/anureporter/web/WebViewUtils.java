/*
 * Configures a WebView for viewing content by enabling DOM storage, databases and JavaScript.
 * Below KitKat it also points the database path at a private app directory, and on KitKat and
 * above it turns on remote content debugging when the app is built debuggable.
 */
package au.edu.telsavan.anureporter.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import java.io.File;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WebViewUtils {

    /**
     * Directory name passed to getDir for the pre-KitKat database path.
     */
    public static final String WEB_DATABASE_NAME = "webdb";

    @Inject
    public WebViewUtils() {
    }

    @SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
    public void applyViewerConfig(WebView webview) {
        webview.getSettings().setDomStorageEnabled(true);
        // Only below KitKat is the database path set; getDir creates the private directory if it
        // is not already there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            File dir = webview.getContext().getDir(WEB_DATABASE_NAME, Context.MODE_PRIVATE);
            webview.getSettings().setDatabasePath(dir.getPath());
        }
        webview.getSettings().setDatabaseEnabled(true);

        webview.getSettings().setJavaScriptEnabled(true);

        // The bitwise AND is non-zero only when FLAG_DEBUGGABLE is set in the application's flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webview.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //enable remote debugging of web views in debuggable builds
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
