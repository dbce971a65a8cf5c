/*
 * Routes a web page's console output and JavaScript alerts to the app log and answers database
 * quota requests for WebView content. Console messages are logged by severity under the WEBVIEW
 * category, and alerts are logged under JS_BRIDGE. Whether an alert dialog appears depends on one
 * flag, which is off until setJsAlertsEnabled turns it on.
 */
package au.edu.telsavan.anureporter.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;

public class DpsWebChromeClient extends WebChromeClient {

    /**
     * Starts false, so alerts are only logged and never shown until setJsAlertsEnabled(true) is
     * called.
     */
    private boolean _jsAlertsEnabled = false;

    /**
     * Maps ERROR to error, LOG to info and WARNING to warn, and logs each with its source and line
     * number.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        if (ConsoleMessage.MessageLevel.ERROR.equals(consoleMessage.messageLevel())) {
            DpsLog.e(
                    DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        } else if (ConsoleMessage.MessageLevel.LOG.equals(consoleMessage.messageLevel())) {
            DpsLog.i(
                    DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        } else if (ConsoleMessage.MessageLevel.WARNING.equals(consoleMessage.messageLevel())) {
            DpsLog.w(
                    DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        } else {
            // Any other level, such as TIP or DEBUG, falls through to debug logging.
            DpsLog.d(
                    DpsLogCategory.WEBVIEW,
                    "%s\n    at %s:%s",
                    consoleMessage.message(),
                    consoleMessage.sourceId(),
                    consoleMessage.lineNumber()
            );
        }
        // Returning true marks the message as handled by this client.
        return true;
    }

    /**
     * Logs the alert text before choosing whether the WebView should display it.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        DpsLog.i(DpsLogCategory.JS_BRIDGE, "Message from JS: \"%s\"", message);

        // Confirming the JsResult resolves the script's pending alert call, so page script
        // continues without a dialog; the returned true then stops the WebView from showing its
        // own dialog, while false lets it show one.
        if (!_jsAlertsEnabled) {
            // do not actually show the alert
            result.confirm();
        }

        //show the alert if enabled
        return !_jsAlertsEnabled;
    }

    /**
     * For example, an estimated size of 3 MB yields a new quota of 6 MB, whatever the current
     * quota is.
     */
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedDatabaseSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // The quota has been reached; suggest twice the estimated database size as the new quota.
        quotaUpdater.updateQuota(estimatedDatabaseSize*2);
    }

    /**
     * Takes effect from the next alert onward.
     */
    public void setJsAlertsEnabled(boolean jsAlertsEnabled) {
        _jsAlertsEnabled = jsAlertsEnabled;
    }
}
