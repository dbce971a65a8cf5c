/*
 * Drives a full Robolectric start of the app. It picks a content server, launches either the
 * launcher activity or the reader, settles, optionally opens a folio through its cover, and prints
 * the visible view tree. System properties choose each path. Every launch goes through the launch
 * helper, so an activity that finishes in onCreate is not started. An in-process stub server is
 * stopped after the test.
 */
package au.edu.telsavan.anureporter;

import static au.edu.telsavan.anureporter.TestSupport.settle;
import static au.edu.telsavan.anureporter.TestSupport.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.folioview.FolioActivity;
import au.edu.telsavan.anureporter.library.CoverView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * Starts the app as the device would (MainApplication from the manifest, then the launcher) and
 * prints what the screen shows. README: -Dserver=URL uses a running stub server (else one starts
 * in-process), -Dopen=ID taps that folio's cover to download it, then again to read it, and
 * -Dfolio=DIR opens a folio folder in the reader instead.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private HttpServer _stubServer;

    @After
    public void stopServer() {
        // This is null when -Dserver was given, because no in-process server was started then.
        if (_stubServer != null)
            _stubServer.stop(0);
    }

    @Test
    public void startsTheLauncherThroughMainApplicationAndPrintsTheScreen() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String server = System.getProperty("server");
        if (server == null) {
            _stubServer = TestSupport.startServer();
        } else {
            setting(SettingsService.CONTENT_SERVER_URL, server);
            setting(SettingsService.ENTITLEMENT_SERVER_URL, server);
            setting(SettingsService.DISTRIBUTION_SERVER_URL, server);
        }

        Activity activity;
        String folio = System.getProperty("folio");
        if (folio != null) {
            // The reader receives an absolute path, so a relative -Dfolio is resolved against the
            // test's working directory.
            Intent intent = new Intent(app, FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_DIR, new File(folio).getAbsolutePath());
            activity = launch(FolioActivity.class, intent);
        } else {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The test checks that the manifest's launcher entry is LibraryActivity, then starts
            // it as a device would.
            assertEquals(LibraryActivity.class.getName(), launch.getComponent().getClassName());
            activity = launch(LibraryActivity.class, launch);
        }
        settle();
        String open = System.getProperty("open");
        if (open != null) {
            // If no cover has that id, cover returns null and the tap throws NullPointerException,
            // which fails the test. The cover is looked up again before the second tap, because
            // the view found before settling may have left the tree.
            cover(activity.getWindow().getDecorView(), open).performClick();
            settle();
            cover(activity.getWindow().getDecorView(), open).performClick();
            // Robolectric does not start the next activity by itself, so the intent the library
            // started is taken from its shadow and launched by hand.
            activity = launch(FolioActivity.class, shadowOf(activity).getNextStartedActivity());
            settle();
        }
        assertTrue(activity.getWindow().getDecorView() != null);
        // A finished activity prints "finished" in place of its title.
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + (activity.isFinishing() ? "finished" : activity.getTitle()) + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    /** Creates the activity and, as a device does, starts and shows it only if it did not finish in onCreate. */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // create runs onCreate. Start, postCreate, resume and visible follow only when onCreate
        // did not call finish, so an activity that redirects is returned already finished.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        if (!controller.get().isFinishing())
            controller.start().postCreate(null).resume().visible();
        return controller.get();
    }

    /** The library's cover of the folio with the given id. */
    private static CoverView cover(View view, String folioId) {
        // A depth-first search that returns the first match. A CoverView for another folio is not
        // returned, but its children are still searched if it is a ViewGroup.
        if (view instanceof CoverView && folioId.equals(((CoverView) view).getFolio().getId()))
            return (CoverView) view;
        // The instanceof check in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CoverView cover = cover(((ViewGroup) view).getChildAt(i), folioId);
            if (cover != null)
                return cover;
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String detail = "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            detail = " \"" + ((TextView) view).getText() + "\"";
        else if (view instanceof WebView)
            detail = " " + shadowOf((WebView) view).getLastLoadedUrl();
        // A container with no detail prints nothing but still indents its children. For example, a
        // FrameLayout holding a TextView reading Hi prints only that TextView line, one level
        // deeper. A leaf such as an empty TextView prints its bare class name.
        if (!detail.isEmpty() || view instanceof ViewGroup == false)
            System.out.println(indent + view.getClass().getSimpleName() + detail);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
