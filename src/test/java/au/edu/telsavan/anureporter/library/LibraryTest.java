/*
 * Tests the library against the stub server serving the shared sample data: setUp starts the
 * server and takes the LibraryModel from the application graph. Each test runs operations (update,
 * download, archive), waits for them with TestSupport, and then checks the folio map, the database
 * through Folio's dao, the files on disk and the LibraryViewModel's displayable list. The last two
 * tests drive LibraryActivity: the cover grid with its clicks and search box, and the HTML library
 * view chosen by a setting.
 */
package au.edu.telsavan.anureporter.library;

import static au.edu.telsavan.anureporter.TestSupport.await;
import static au.edu.telsavan.anureporter.TestSupport.get;
import static au.edu.telsavan.anureporter.TestSupport.setting;
import static au.edu.telsavan.anureporter.TestSupport.settle;
import static au.edu.telsavan.anureporter.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import au.edu.telsavan.anureporter.LibraryActivity;
import au.edu.telsavan.anureporter.R;
import au.edu.telsavan.anureporter.TestSupport;
import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.folioview.FolioActivity;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.model.LibraryViewModel;
import au.edu.telsavan.anureporter.library.operation.FolioArchive;
import au.edu.telsavan.anureporter.library.operation.FolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioDownloadProgress;
import au.edu.telsavan.anureporter.library.operation.LibraryUpdate;
import au.edu.telsavan.anureporter.library.operation.OperationState;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private HttpServer _server;
    private LibraryModel _library;

    @Before
    public void setUp() throws Exception {
        // With no argument, the server serves stubs/data, and all three server URLs are pointed at
        // it.
        _server = TestSupport.startServer();
        _library = get(LibraryModel.class);
    }

    @After
    public void tearDown() {
        _server.stop(0);
    }

    /**
     * Keeps the list's order, so the assertions check sorting as well as membership.
     */
    private static List<String> ids(List<Folio> folios) {
        List<String> ids = new ArrayList<String>();
        for (Folio folio : folios)
            ids.add(folio.getId());
        return ids;
    }

    private LibraryViewModel updateLibrary() throws Exception {
        LibraryViewModel viewModel = get(LibraryViewModel.class);
        LibraryUpdate update = _library.update();
        await(update);
        assertEquals(OperationState.COMPLETED, update.getState());
        // The view model fills its list separately from the update, so the helper waits until the
        // list exists before returning.
        waitFor(() -> viewModel.getDisplayableFolios() != null);
        return viewModel;
    }

    @Test
    public void updateFillsTheLibraryAndTheSortedFilteredListInBothModes() throws Exception {
        LibraryViewModel viewModel = updateLibrary();
        assertEquals(3, Folio.getDao().countOf());
        // The three catalog folios are all saved, and the displayable order is sports, welcome,
        // premium.
        assertEquals(asList("sports", "welcome", "premium"), ids(viewModel.getDisplayableFolios()));
        Folio welcome = _library.getFolios().get("welcome");
        assertEquals("Issue 1", welcome.getFolioNumber());

        await(_library.update());
        // A second update changes the existing Folio object rather than replacing it, so
        // references held elsewhere stay current.
        assertSame(welcome, _library.getFolios().get("welcome"));

        // This folio has only its free flag set, with no title or number, so filtering must cope
        // with missing text.
        Folio untitled = new Folio("untitled");
        FolioDescriptor free = new FolioDescriptor();
        free.free = true;
        untitled.updateWith(new ModificationKey(), free);
        _library.getFolios().put("untitled", untitled);
        viewModel.setFilterConstraint("plus");
        viewModel.updateDisplayableFolios();
        assertEquals("a folio without title or number is filtered, not fatal", asList("premium"), ids(viewModel.getDisplayableFolios()));
        _library.getFolios().remove("untitled");
        viewModel.setFilterConstraint(null);
        // With the content viewer setting on, premium drops out and the two other folios stay in
        // their order.
        setting(SettingsService.CONTENT_VIEWER, "true");
        viewModel.updateDisplayableFolios();
        assertEquals(asList("sports", "welcome"), ids(viewModel.getDisplayableFolios()));
    }

    @Test
    public void failedUpdatesKeepTheListAndGiveTheirErrorCode() throws Exception {
        LibraryViewModel viewModel = updateLibrary();
        List<Folio> before = viewModel.getDisplayableFolios();

        // The address points at a path on the same server with nothing to serve, which yields
        // SERVER_ERROR rather than a network error.
        setting(SettingsService.CONTENT_SERVER_URL, "http://127.0.0.1:" + _server.getAddress().getPort() + "/nothing");
        LibraryUpdate badServer = _library.update();
        await(badServer);
        assertEquals(ViewerException.ErrorCode.SERVER_ERROR, ((ViewerException) badServer.getThrowable()).getErrorCode());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        LibraryUpdate offline = _library.update();
        await(offline);
        assertEquals(OperationState.FAILED, offline.getState());
        assertEquals(ViewerException.ErrorCode.NETWORK_UNAVAILABLE, ((ViewerException) offline.getThrowable()).getErrorCode());
        // A failed update leaves the very same list object and all three folios in place.
        assertSame(before, viewModel.getDisplayableFolios());
        assertEquals(3, _library.getFolios().size());
    }

    @Test
    public void downloadInstallsTheFolioAndArchiveRemovesIt() throws Exception {
        updateLibrary();
        Folio welcome = _library.getFolios().get("welcome");
        FolioDownload download = welcome.download().get();
        await(download);
        assertEquals(OperationState.COMPLETED, download.getState());
        assertTrue(welcome.isInstalled() && welcome.isViewable());
        // The first download installs version 1; the archive later resets it to 0.
        assertEquals(1, welcome.getInstalledVersion());
        assertTrue(new File(welcome.getRoot(), "a2/overlay.html").isFile());
        assertEquals("Campus life", welcome.getArticles().get(1).getTitle());
        assertEquals(new File(welcome.getRoot(), "a2"), welcome.getArticles().get(1).getRoot());
        // The folios directory holds only welcome's folder, so the download left no temporary
        // entries beside it.
        assertEquals(asList("welcome"), asList(welcome.getRoot().getParentFile().list()));
        FolioDownloadProgress progress = download.getProgress();
        assertEquals(FolioDownloadProgress.State.DONE, progress.getState());
        // The whole archive was received and some bytes were extracted from it.
        assertTrue(progress.getTotalBytes() > 0 && progress.getBytesDownloaded() == progress.getTotalBytes());
        assertTrue(progress.getBytesExtracted() > 0);
        assertEquals(OperationState.COMPLETED, FolioDownload.getDao().queryForId(download.getId()).getState());
        // Clearing the dao's object cache makes the next query read from the database, so the
        // three articles counted there were really saved.
        Folio.getDao().clearObjectCache();
        assertEquals(3, Folio.getDao().queryForId("welcome").getArticles().size());

        FolioArchive archive = welcome.archive().get();
        await(archive);
        assertEquals(OperationState.COMPLETED, archive.getState());
        assertFalse(welcome.isInstalled() || welcome.isViewable());
        assertEquals(0, welcome.getInstalledVersion());
        assertFalse(welcome.getRoot().exists());
    }

    @Test
    public void newestDownloadRunsWhileOlderOnesWait() throws Exception {
        updateLibrary();
        Folio sports = _library.getFolios().get("sports");
        // Suspended, as the download manager does, from the moment it starts.
        sports.getChangedSignal().addOnce(changes -> assertTrue(sports.getCurrentStateChangingOperation().suspend()));
        // The listener suspends the first operation as soon as it changes sports, so the older
        // download is already SUSPENDED before the newer one starts.
        FolioDownload older = sports.download().get();
        FolioDownload newer = _library.getFolios().get("welcome").download().get();
        assertEquals(OperationState.SUSPENDED, older.getState());
        // The newer download finishes first; the suspended one still goes on to complete.
        await(newer);
        await(older);
        assertEquals(OperationState.COMPLETED, older.getState());
        assertTrue(sports.isViewable());
        assertTrue("the binding comes from the folio's Folio.xml", sports.isRightBinding());
    }

    @Test
    public void libraryScreenListsSearchesDownloadsAndOpensFolios() throws Exception {
        // setup runs the activity through to resume; the library container's first child is the
        // cover grid.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        CoverGridView grid = (CoverGridView) ((ViewGroup) activity.findViewById(R.id.library_container)).getChildAt(0);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        CoverView cover = (CoverView) grid.getAdapter().getView(1, null, grid);
        Folio welcome = cover.getFolio();
        assertEquals("welcome", welcome.getId());
        // Cover 1 is welcome, which is not yet installed, so its state label offers a download.
        assertEquals("Download", ((TextView) cover.findViewById(R.id.library_state)).getText().toString());

        // Clicking starts the download; settle then drains the remaining operations so that none
        // outlive the test.
        cover.performClick();
        waitFor(() -> welcome.isDownloading() || welcome.isViewable());
        settle();
        CoverView viewable = (CoverView) grid.getAdapter().getView(0, null, grid);
        // Forcing cover 0 (sports) viewable makes its click open the reader, whose intent carries
        // the folio id.
        viewable.getFolio().setViewable(new ModificationKey(), true);
        viewable.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("sports", started.getStringExtra(FolioActivity.ARG_FOLIO_ID));

        ((EditText) activity.findViewById(R.id.library_search)).setText("plus");
        waitFor(() -> grid.getAdapter().getCount() == 1);
    }

    @Test
    public void anHtmlLibraryUrlShowsTheHtmlLibrary() {
        // Setting an HTML library URL makes the container hold an HtmlLibraryView that loads that
        // URL in place of the grid.
        setting(SettingsService.HTML_LIBRARY_URL, "http://127.0.0.1/library.html");
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        HtmlLibraryView view = (HtmlLibraryView) ((ViewGroup) activity.findViewById(R.id.library_container)).getChildAt(0);
        assertEquals("http://127.0.0.1/library.html", shadowOf(view).getLastLoadedUrl());
    }
}
