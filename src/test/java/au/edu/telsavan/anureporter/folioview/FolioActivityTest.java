/*
 * Drives FolioActivity under Robolectric on the sample folio folder, or on temporary copies of its
 * manifests with one file changed or removed. open builds the activity with the folder in its
 * intent, then polls until every article of the navigation controller's current folio is parsed or
 * the activity finishes. drawer and page find the drawer layout and the first page view by their
 * child positions in the view tree. The tests cover opening, rejection of bad manifests, right
 * binding, jump history and the back button, touch gestures, the JavaScript bridge and the menu
 * key, and they read state from the NavigationController in the application graph.
 */
package au.edu.telsavan.anureporter.folioview;

import static au.edu.telsavan.anureporter.TestSupport.get;
import static au.edu.telsavan.anureporter.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import au.edu.telsavan.anureporter.R;
import au.edu.telsavan.anureporter.content.HtmlAssetView;
import au.edu.telsavan.anureporter.folioview.controller.NavigationController;
import au.edu.telsavan.anureporter.folioview.view.FolioDrawerLayout;
import au.edu.telsavan.anureporter.model.Article;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.webview.DpsWebViewJavascriptInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** Reading a folio opened from a folder. */
@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {
    /**
     * The path is absolute, so the path passed in the intent and the file URIs built by pageUrl
     * match what the page view loads.
     */
    static final File SAMPLE = new File("stubs/data/folios/welcome").getAbsoluteFile();

    @Rule public TemporaryFolder _tmp = new TemporaryFolder();

    static NavigationController nav() {
        return get(NavigationController.class);
    }

    /**
     * Only builds the controller: setup runs the activity through to resume, while create runs
     * only onCreate, which is enough to see a rejected folio finish.
     */
    static ActivityController<FolioActivity> build(File dir) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra(FolioActivity.ARG_FOLIO_DIR, dir.getPath());
        return Robolectric.buildActivity(FolioActivity.class, intent);
    }

    /** Opens the folio and waits until its articles are parsed or the activity finishes. */
    static FolioActivity open(File dir) throws Exception {
        // The current folio is read right after setup; if the activity is already finishing, the
        // poll stops before that folio's articles are touched.
        final FolioActivity activity = build(dir).setup().get();
        final Folio folio = nav().getCurrentFolio();
        waitFor(() -> {
            if (activity.isFinishing())
                return true;
            for (Article article : folio.getArticles())
                if (!article.isParsed())
                    return false;
            return true;
        });
        return activity;
    }

    static FolioDrawerLayout drawer(FolioActivity activity) {
        // The content root's first child is the drawer; inside the drawer, child 0 holds the page
        // and child 1 is the contents list.
        return (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static HtmlAssetView page(FolioActivity activity) {
        return (HtmlAssetView) ((ViewGroup) drawer(activity).getChildAt(0)).getChildAt(0);
    }

    /**
     * The URI points into SAMPLE, so it matches only pages loaded from the sample folder itself,
     * not from a copy.
     */
    static String pageUrl(String article) {
        return Uri.fromFile(new File(SAMPLE, article + "/index.html")).toString();
    }

    /** A copy of the sample folio with one file replaced (null content deletes it). */
    File sampleWith(String path, String content) throws Exception {
        // The copy gets only the four manifests, not the article pages, which is enough for the
        // opening and rejection cases that use it.
        File dir = _tmp.newFolder();
        for (String name : new String[] {"Folio.xml", "a1/Folio.xml", "a2/Folio.xml", "a3/Folio.xml"}) {
            File file = new File(dir, name);
            file.getParentFile().mkdirs();
            Files.copy(new File(SAMPLE, name).toPath(), file.toPath());
        }
        // The path is relative to the copy; deleting a file the copy never had does nothing.
        File file = new File(dir, path);
        if (content == null)
            file.delete();
        else
            Files.write(file.toPath(), content.getBytes("UTF-8"));
        return dir;
    }

    @Test
    public void opensTheSampleFolioAndShowsItsFirstPageAndContents() throws Exception {
        FolioActivity activity = open(SAMPLE);
        assertFalse(activity.isFinishing());
        assertEquals(pageUrl("a1"), shadowOf(page(activity)).getLastLoadedUrl());
        ListView toc = (ListView) drawer(activity).getChildAt(1);
        // The sample has three articles; item 1 is the second article's title.
        assertEquals(3, toc.getAdapter().getCount());
        assertEquals("Campus life", toc.getAdapter().getItem(1));
    }

    @Test
    public void aMissingOrMalformedManifestFinishesTheActivity() throws Exception {
        // The first folder has no Folio.xml at all, and the second has a truncated manifest that
        // cannot be parsed; both are rejected in onCreate.
        assertTrue(build(_tmp.newFolder()).create().get().isFinishing());
        assertTrue(build(sampleWith("Folio.xml", "<folio id=\"x\"><article")).create().get().isFinishing());
    }

    @Test
    public void aFolioWithoutAUsableArticleOrientationFinishes() throws Exception {
        String manifest = new String(Files.readAllBytes(new File(SAMPLE, "Folio.xml").toPath()), "UTF-8");
        // The orientation value is replaced with one that is not known, leaving no usable article,
        // and the error toast is checked.
        FolioActivity activity = build(sampleWith("Folio.xml", manifest.replace("orientation=\"both\"", "orientation=\"sideways\""))).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.toast_invalid_articles_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRightBoundFolioStartsAtItsLastArticleAndAFailingArticleEndsTheReading() throws Exception {
        String manifest = new String(Files.readAllBytes(new File(SAMPLE, "Folio.xml").toPath()), "UTF-8");
        // Changing "left" to "right" in the manifest makes the folio right bound, and removing
        // a1's manifest makes the first article fail.
        File dir = sampleWith("Folio.xml", manifest.replace("\"left\"", "\"right\""));
        new File(dir, "a1/Folio.xml").delete();
        FolioActivity activity = open(dir);
        Folio folio = nav().getCurrentFolio();
        // In a right-bound folio of three articles, reading starts at index 2; articles 2 and 1
        // parse, and a1 then fails, which finishes the activity.
        assertEquals(2, nav().getCurrentArticleIndex());
        assertTrue(folio.getArticles().get(2).isParsed());
        assertTrue(folio.getArticles().get(1).isParsed());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jumpsSavePositionsThatTheBackButtonReturnsTo() throws Exception {
        FolioActivity activity = open(SAMPLE);
        NavigationController nav = nav();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem back = menu.findItem(R.id.back_button);
        assertFalse(back.isVisible());
        // Counts saved positions in slot 0 and backward navigations in slot 1.
        final int[] signals = new int[2];
        nav.getNewPositionSavedSignal().add(data -> signals[0]++);
        nav.getNavigatedBackSignal().add(data -> signals[1]++);

        // From article 0, the navto jump to a3 saves position 0, which shows the back button.
        nav.handleNavToUri(Uri.parse("navto://a3"));
        assertEquals(pageUrl("a3"), shadowOf(page(activity)).getLastLoadedUrl());
        assertTrue(back.isVisible());
        ListView toc = (ListView) drawer(activity).getChildAt(1);
        // The contents click on item 1 jumps from 2 to 1 and saves position 2, which makes two
        // saves; stepping to the previous article moves from 1 to 0 without saving, and a second
        // step fails because 0 is the first article.
        toc.performItemClick(null, 1, 1);
        assertEquals(1, nav.getCurrentArticleIndex());
        assertTrue(nav.goToPreviousArticle());
        assertFalse(nav.goToPreviousArticle());
        assertEquals(2, signals[0]);

        // Back returns to the latest saved position, 2, then to 0; with the history empty, the
        // button hides again.
        activity.onOptionsItemSelected(back);
        assertEquals(2, nav.getCurrentArticleIndex());
        assertTrue(back.isVisible());
        activity.onOptionsItemSelected(back);
        assertEquals(0, nav.getCurrentArticleIndex());
        assertEquals(2, signals[1]);
        assertFalse(back.isVisible());
    }

    /**
     * Every event of one gesture shares the down time, while its event time is the current uptime;
     * recycle returns the event to Android's pool after dispatch.
     */
    static void touch(View view, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void anUnhandledTapTogglesTheHudAndALeftFlingGoesToTheNextArticle() throws Exception {
        FolioActivity activity = open(SAMPLE);
        FolioDrawerLayout drawer = drawer(activity);
        assertFalse(activity.getActionBar().isShowing());
        long down = SystemClock.uptimeMillis();
        touch(drawer, MotionEvent.ACTION_DOWN, down, 150, 200);
        touch(drawer, MotionEvent.ACTION_UP, down, 150, 200);
        // Advances the main looper's clock by 500 ms so that work posted with a delay also runs
        // before the action bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.getActionBar().isShowing());

        down = SystemClock.uptimeMillis();
        // Worked example: down at x 250, eight moves from 230 to 90 in 20 px steps about 5 ms
        // apart, then up at 90, makes a fast 160 px leftward swipe.
        touch(drawer, MotionEvent.ACTION_DOWN, down, 250, 200);
        for (int x = 230; x >= 90; x -= 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            touch(drawer, MotionEvent.ACTION_MOVE, down, x, 200);
        }
        touch(drawer, MotionEvent.ACTION_UP, down, 90, 200);
        assertEquals(1, nav().getCurrentArticleIndex());
        // The swipe reaches article 1 but saves no position, so there is nothing to go back to.
        assertFalse(nav().canGoToPreviousReadingPosition());
    }

    @Test
    public void thePageBridgeRoutesNavtoLinksToTheReader() throws Exception {
        FolioActivity activity = open(SAMPLE);
        // The bridge is the object registered on the page under JS_NAME; calling it directly
        // stands in for script in the page, and idle runs the navigation it posts.
        DpsWebViewJavascriptInterface bridge = (DpsWebViewJavascriptInterface)
                shadowOf(page(activity)).getJavascriptInterface(DpsWebViewJavascriptInterface.JS_NAME);
        bridge.openInNewWindow("navto://a3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, nav().getCurrentArticleIndex());
        assertTrue(nav().canGoToPreviousReadingPosition());
    }

    @Test
    public void theMenuKeyTogglesTheContents() throws Exception {
        FolioActivity activity = open(SAMPLE);
        FolioDrawerLayout drawer = drawer(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    /**
     * Twenty rounds of 50 ms give one second of looper time; computeScroll is called in each round
     * to step the drawer's slide animation, since no frames are drawn under Robolectric.
     */
    static void settle(FolioDrawerLayout drawer) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
