package au.edu.telsavan.anureporter.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.library.model.LibraryViewModel;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationState;
import au.edu.telsavan.anureporter.model.Folio;
import au.edu.telsavan.anureporter.model.vo.FolioDescriptor;
import au.edu.telsavan.anureporter.purchasing.Receipt;
import au.edu.telsavan.anureporter.utils.ModificationKey;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J5/J6: sign in, sign out and receipts through LibraryModel and Folio against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final ModificationKey _key = new ModificationKey();
    private HttpServer _server;

    @Before
    public void startServer() throws Exception {
        _server = stubserver.StubServer.start(0, new File("stubs/data"));
        String url = "http://127.0.0.1:" + _server.getAddress().getPort();
        setting(SettingsService.ENTITLEMENT_SERVER_URL, url);
        setting(SettingsService.DISTRIBUTION_SERVER_URL, url);
    }

    @After
    public void stop() {
        _server.stop(0);
        OpenHelperManager.releaseHelper();
    }

    private static void setting(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit().putString(key, value).commit();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static <T extends Operation<?>> T await(T operation) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!operation.getState().isFinished() && System.currentTimeMillis() < end)
            Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("operation finished", operation.getState().isFinished());
        return operation;
    }

    private static LibraryModel library() {
        return MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class);
    }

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

    private void entitle(Folio folio, String type) {
        FolioDescriptor fd = new FolioDescriptor();
        fd.entitlementType = type;
        folio.updateWith(_key, fd);
    }

    private static int errorCode(Operation<?> operation) {
        assertEquals(OperationState.FAILED, operation.getState());
        return ((ViewerException) operation.getThrowable()).getErrorCode().getCode();
    }

    @Test
    public void signInEntitlesTheSubscribersFolios() throws Exception {
        Folio premium = addFolio("premium", false);
        Folio welcome = addFolio("welcome", true);
        assertEquals(OperationState.COMPLETED, await(library().signIn("reader", "secret")).getState());
        assertTrue(library().isSignedIn());
        assertEquals("subscription", premium.getEntitlementType());
        assertEquals("S-1001", premium.getSubscriberId());
        assertEquals("print", premium.getSubscriberType());
        assertFalse(premium.canPurchase());
        assertEquals(null, welcome.getEntitlementType());
        assertEquals("subscription", Folio.getDao().queryForId("premium").getEntitlementType());
    }

    @Test
    public void signInFailsOnAWrongPasswordOrOffline() throws Exception {
        Operation<?> wrong = await(library().signIn("reader", "wrong"));
        assertEquals(ViewerException.ErrorCode.AUTHENTICATION_FAILED.getCode(), errorCode(wrong));
        assertEquals("The user name or password is not correct.", ((ViewerException) wrong.getThrowable()).getUserFacingErrorMessage());
        assertFalse(library().isSignedIn());
        setOnline(false);
        assertEquals(ViewerException.ErrorCode.NETWORK_UNAVAILABLE.getCode(), errorCode(await(library().signIn("reader", "secret"))));
        assertFalse(library().isSignedIn());
    }

    /** Signs in, gives welcome an "integrator" entitlement, runs the change, signs out: the two types left. */
    private String signOutAfter(Runnable change) throws Exception {
        Folio premium = library().getFolios().get("premium");
        Folio welcome = library().getFolios().get("welcome");
        await(library().signIn("reader", "secret"));
        entitle(welcome, "integrator");
        change.run();
        assertEquals(OperationState.COMPLETED, await(library().signOut()).getState());
        assertFalse(library().isSignedIn());
        setOnline(true);
        return premium.getEntitlementType() + "," + welcome.getEntitlementType();
    }

    @Test
    public void signOutClearsEntitlementsAsTheServerAllows() throws Exception {
        addFolio("premium", false);
        addFolio("welcome", true);
        assertEquals("online: every type the server doesn't grant goes", ",", signOutAfter(() -> { }));
        assertEquals("offline: only integrator goes", "subscription,", signOutAfter(() -> setOnline(false)));
        assertEquals("fetch failed: only integrator goes", "subscription,", signOutAfter(() -> _server.stop(0)));
    }

    @Test
    public void contentViewerSignOutRemovesFoliosNotInstalled() throws Exception {
        setting(SettingsService.CONTENT_VIEWER, "true");
        addFolio("premium", false);
        addFolio("welcome", true).setInstalled(_key, true);
        library().persist();
        await(library().signIn("reader", "secret"));
        assertTrue(library().isSignedIn());
        LibraryViewModel viewModel = MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class);
        assertEquals(OperationState.COMPLETED, await(library().signOut()).getState());
        assertFalse(library().isSignedIn());
        assertEquals("[welcome]", library().getFolios().keySet().toString());
        assertEquals(1, Folio.getDao().queryForAll().size());
        for (long end = System.currentTimeMillis() + 5000; viewModel.getDisplayableFolios() == null && System.currentTimeMillis() < end; )
            Thread.sleep(10);
        assertEquals(library().getFolios().values().toString(), String.valueOf(viewModel.getDisplayableFolios()));
    }

    @Test
    public void aReceiptIsRejectedAndTheFolioStaysUnentitled() throws Exception {
        Folio premium = addFolio("premium", false);
        Bundle data = new Bundle();
        data.putString("orderId", "GPA.1234");
        data.putString("purchaseToken", "token-1");
        Operation<?> registration = await(premium.registerReceipt(new Receipt(data)).get());
        assertEquals(ViewerException.ErrorCode.RECEIPT_REJECTED.getCode(), errorCode(registration));
        assertEquals(null, premium.getEntitlementType());
        assertTrue(premium.canPurchase());
    }
}
