/*
 * Exercises sign in and sign out on the library model against a local stub server, which serves a
 * per-test copy of the sample data. Setup edits that copy so that premium has no price and a
 * second user exists. The tests then switch the shadowed network state, sign users in and out, and
 * check the folios' entitlement fields, their database rows and the view model's displayable list.
 * Helpers add folios and overwrite entitlements directly through one modification key. Every
 * assertion waits first for the operations to finish, using await, settle or waitFor from
 * TestSupport.
 */
package au.edu.telsavan.anureporter.auth;

import static au.edu.telsavan.anureporter.TestSupport.await;
import static au.edu.telsavan.anureporter.TestSupport.get;
import static au.edu.telsavan.anureporter.TestSupport.setting;
import static au.edu.telsavan.anureporter.TestSupport.settle;
import static au.edu.telsavan.anureporter.TestSupport.startServer;
import static au.edu.telsavan.anureporter.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.model.LibraryViewModel;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationState;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Sign in and sign out through LibraryModel against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final ModificationKey _key = new ModificationKey();
    /**
     * Gives each test a fresh folder that is removed afterwards, so the edited data never touches
     * the shared stubs/data files.
     */
    @Rule public TemporaryFolder _tmp = new TemporaryFolder();
    private HttpServer _server;

    /** Serves the sample catalog with premium's price taken away, and a second user, guest, entitled to nothing. */
    @Before
    public void startServerOnTheSampleWithAPricelessFolioAndASecondUser() throws Exception {
        File data = _tmp.newFolder();
        // String.replace changes every literal occurrence, so every folio priced at $2.99 in the
        // served catalog becomes priceless.
        copy("catalog.xml", data, "price=\"$2.99\"", "price=\"\"");
        // Inserting the user just before the closing tag appends guest after the existing users.
        copy("users.xml", data, "</users>", "<user name=\"guest\" password=\"guest\"/></users>");
        // startServer also writes the server's address into all three server URL overrides, so the
        // library's requests reach this server.
        _server = startServer(data);
    }

    /**
     * Reads the whole stub file as UTF-8, replaces the target as plain text rather than as a
     * regex, and writes the result under the same name in the destination; if the target is
     * absent, the file is copied unchanged.
     */
    private static void copy(String name, File to, String target, String replacement) throws Exception {
        String text = new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8);
        Files.write(new File(to, name).toPath(), text.replace(target, replacement).getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void stop() {
        // A zero delay stops the server at once without waiting for open exchanges; calling it
        // again after a test that already stopped the server is harmless here.
        _server.stop(0);
    }

    /**
     * Offline means a null active network; online means a connected Wi-Fi network. The app's
     * network checks read this shadowed state.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static LibraryModel library() {
        return get(LibraryModel.class);
    }

    /**
     * A paid folio gets the price $2.99 and a free one an empty price; the folio goes straight
     * into the in-memory map and reaches the database only when persist is called.
     */
    private Folio addFolio(String id, boolean free) {
        Folio folio = new Folio(id);
        FolioDescriptor fd = new FolioDescriptor();
        fd.id = id;
        fd.productId = "com.example." + id;
        fd.free = free;
        fd.price = free ? "" : "$2.99";
        folio.updateWith(_key, fd);
        library().getFolios().put(id, folio);
        return folio;
    }

    /**
     * The descriptor carries only the entitlement type, so the update changes that field alone.
     */
    private void entitle(Folio folio, String type) {
        FolioDescriptor fd = new FolioDescriptor();
        fd.entitlementType = type;
        folio.updateWith(_key, fd);
    }

    @Test
    public void signInShowsTheUsersFoliosAndTheNextUserDoesNotKeepThem() throws Exception {
        LibraryViewModel viewModel = get(LibraryViewModel.class);
        // The library update runs first so that the catalog's folios exist; at that point premium
        // is held back from the list because no one is signed in.
        await(library().update());
        Folio premium = library().getFolios().get("premium");
        waitFor(() -> viewModel.getDisplayableFolios() != null);
        assertFalse(viewModel.getDisplayableFolios().contains(premium));

        assertEquals(OperationState.COMPLETED, await(library().signIn("reader", "secret")).getState());
        assertTrue(library().isSignedIn());
        settle();
        // The entitlement, subscriber id and subscriber type all come from the signed-in user's
        // data on the server, joined with spaces so one assertion checks all three.
        assertEquals("subscription S-1001 print", premium.getEntitlementType() + " " + premium.getSubscriberId() + " " + premium.getSubscriberType());
        // The query reads the folio's row, which shows that the granted entitlement was also
        // saved.
        assertEquals("subscription", Folio.getDao().queryForId("premium").getEntitlementType());
        waitFor(() -> viewModel.getDisplayableFolios().contains(premium));

        // A sign out made offline keeps server-granted entitlements, as the next test shows, so
        // the empty type checked after guest's sign in comes from that sign in itself.
        setOnline(false);
        await(library().signOut());
        setOnline(true);
        await(library().signIn("guest", "guest"));
        settle();
        assertEquals("", premium.getEntitlementType());
        waitFor(() -> !viewModel.getDisplayableFolios().contains(premium));
    }

    @Test
    public void signInFailsOffline() throws Exception {
        setOnline(false);
        Operation<?> offline = await(library().signIn("reader", "secret"));
        assertEquals(OperationState.FAILED, offline.getState());
        assertEquals(ViewerException.ErrorCode.NETWORK_UNAVAILABLE, ((ViewerException) offline.getThrowable()).getErrorCode());
        // The failed attempt must leave the library signed out.
        assertFalse(library().isSignedIn());
    }

    /** Signs in, gives welcome an "integrator" entitlement, runs the change, signs out: the two types left. */
    private String signOutAfter(Runnable change) throws Exception {
        Folio premium = library().getFolios().get("premium");
        Folio welcome = library().getFolios().get("welcome");
        await(library().signIn("reader", "secret"));
        // Settling lets the sign in's entitlement updates land first, so they cannot overwrite the
        // integrator type that is set next.
        settle();
        entitle(welcome, "integrator");
        // The change runs after sign in and before sign out, so it affects only the conditions of
        // the sign out.
        change.run();
        assertEquals(OperationState.COMPLETED, await(library().signOut()).getState());
        assertFalse(library().isSignedIn());
        // Restores the network so that the next call begins online; the server stays stopped after
        // the last case.
        setOnline(true);
        return premium.getEntitlementType() + "," + welcome.getEntitlementType();
    }

    @Test
    public void signOutClearsEntitlementsAsTheServerAllows() throws Exception {
        addFolio("premium", false);
        addFolio("welcome", true);
        // Online, the server grants nothing after sign out, so both types are cleared and the
        // joined result is ",".
        assertEquals("online: every type the server doesn't grant goes", ",", signOutAfter(() -> { }));
        // Offline and after a failed fetch, only the integrator type on welcome is cleared and
        // premium keeps subscription, giving "subscription,".
        assertEquals("offline: only integrator goes", "subscription,", signOutAfter(() -> setOnline(false)));
        // Stopping the server makes the fetch fail while the network still reports connected.
        assertEquals("fetch failed: only integrator goes", "subscription,", signOutAfter(() -> _server.stop(0)));
    }

    @Test
    public void contentViewerSignOutRemovesFoliosNotInstalled() throws Exception {
        setting(SettingsService.CONTENT_VIEWER, "true");
        addFolio("premium", false);
        // Only welcome is marked installed; premium is not.
        addFolio("welcome", true).setInstalled(_key, true);
        // Persisting writes rows for both folios, so the single row counted after sign out shows
        // that premium's row was deleted too.
        library().persist();
        await(library().signIn("reader", "secret"));
        assertTrue(library().isSignedIn());
        LibraryViewModel viewModel = get(LibraryViewModel.class);
        assertEquals(OperationState.COMPLETED, await(library().signOut()).getState());
        assertFalse(library().isSignedIn());
        assertEquals("[welcome]", library().getFolios().keySet().toString());
        assertEquals(1, Folio.getDao().queryForAll().size());
        waitFor(() -> viewModel.getDisplayableFolios() != null);
        // The displayable list is compared with the library's folios as strings, so both the
        // members and their order must match.
        assertEquals(library().getFolios().values().toString(), String.valueOf(viewModel.getDisplayableFolios()));
    }
}
