/*
 * Wraps android.util.Log. Every method tags its message with "Dps." plus the category name, for
 * example Dps.NETWORK, and uses String.format only when arguments are given. toast also shows the
 * message through the application context, so MainApplication must already be created.
 */
package au.edu.telsavan.anureporter.debug.log;

import android.util.Log;
import android.widget.Toast;

import au.edu.telsavan.anureporter.MainApplication;

/** The app's logger: android.util.Log with a category as tag and String.format arguments. */
public final class DpsLog {
    private static final String PREFIX = "Dps.";

    private DpsLog() {
    }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(PREFIX + category, format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(PREFIX + category, format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(PREFIX + category, format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(PREFIX + category, format(format, args));
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(PREFIX + category, format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable) {
        // A throwable without a message logs the text "null" through String.valueOf.
        Log.e(PREFIX + category, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.e(PREFIX + category, format(format, args), throwable);
    }

    /** Logs the message and shows it to the user as a short toast. */
    public static void toast(DpsLogCategory category, String message) {
        Log.i(PREFIX + category, message);
        Toast.makeText(MainApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    private static String format(String format, Object... args) {
        // Without arguments the format text is used as is, so a percent sign in a plain message is
        // not read as a format. A null format becomes "null".
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }
}
