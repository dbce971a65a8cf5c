/*
 * Robolectric tests that resolve ViewerSdkService from the manifest by its action, bind it, and
 * then call initialize, query, action, bind and unbind with Bundles, as another app does over IPC.
 * Each test starts a local HTTP server through TestSupport and stops it afterwards, and settle()
 * waits for the service's background work before anything is checked. Library objects are
 * addressed by the IPC ids found in query results or in an action's RESULT bundle, and "global" is
 * the target for library-wide actions. Listener gathers every update pushed to it, so a test can
 * ask whether a property ever took a given value.
 */
package com.adobe.dps.sdk;

import static au.edu.telsavan.anureporter.TestSupport.setting;
import static au.edu.telsavan.anureporter.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.RemoteException;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.TestSupport;
import au.edu.telsavan.anureporter.ViewerException;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.folioview.FolioActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Drives the library through a bound ViewerSdkService, as another app does over IPC. */
@RunWith(RobolectricTestRunner.class)
public class ViewerSdkServiceTest {
    private HttpServer _server;
    private IAdobeViewer _viewer;
    private final MainApplication _app = (MainApplication) RuntimeEnvironment.getApplication();

    /**
     * Shared by the tests as a binding listener; it always reports the id "listener".
     */
    static class Listener extends IBindingListener.Stub {
        /**
         * Synchronized because updates may arrive on the service's worker threads while the test
         * thread reads them.
         */
        final List<Bundle> updates = Collections.synchronizedList(new ArrayList<Bundle>());

        @Override
        public void onUpdate(Bundle update) throws RemoteException {
            updates.add(update);
        }

        @Override
        public String getId() {
            return "listener";
        }

        boolean saw(String property, Object newValue) {
            // Iterating a synchronizedList needs a lock on the list itself; without it, an update
            // added during the loop could throw ConcurrentModificationException.
            synchronized (updates) {
                for (Bundle update : updates) {
                    // A null newValue matches any value, so saw("progress", null) only checks that
                    // some progress update arrived.
                    if (property.equals(update.getString(ViewerSdkService.PROPERTY_NAME))
                            && (newValue == null || newValue.equals(update.get(ViewerSdkService.NEW_VALUE))))
                        return true;
                }
            }
            return false;
        }
    }

    @Before
    public void bindFromTheManifest() throws Exception {
        _server = TestSupport.startServer();
        // Setting the package gives the action an explicit target for resolveService within this
        // app.
        Intent intent = new Intent("com.adobe.dps.sdk.IAdobeViewer").setPackage(_app.getPackageName());
        ServiceInfo info = _app.getPackageManager().resolveService(intent, 0).serviceInfo;
        // Checks that the manifest maps the action to this service class.
        assertEquals(ViewerSdkService.class.getName(), info.name);
        ViewerSdkService service = Robolectric.buildService(ViewerSdkService.class, intent).create().get();
        // The binder comes straight from onBind. For a local Stub, asInterface returns the object
        // itself, so calls run on the test thread without parceling.
        _viewer = IAdobeViewer.Stub.asInterface(service.onBind(intent));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        _server.stop(0);
    }

    private static Bundle bundle(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    private Bundle global(String action, Bundle params) throws Exception {
        return _viewer.action("global", action, params);
    }

    @Test
    public void updateQueryBindDownloadOpenAndArchiveAFolio() throws Exception {
        assertEquals(ViewerSdkService.SdkBinder.SDK_VERSION, _viewer.initialize(null).getInt("VERSION"));
        assertTrue(global("updateLibrary", null).getBoolean(ViewerSdkService.SUCCESS));
        settle();
        // An empty query bundle applies no filter and returns all three catalog folios; a
        // productId filter narrows the result to one.
        assertEquals(3, _viewer.query("Folio", new Bundle()).getParcelableArrayList(ViewerSdkService.QUERY_RESULTS).size());
        List<Bundle> found = _viewer.query("Folio", bundle("productId", "com.example.welcome")).getParcelableArrayList(ViewerSdkService.QUERY_RESULTS);
        assertEquals(1, found.size());
        String folioIpc = found.get(0).getString(ViewerSdkService.IPC_ID);
        // A second query hands out the same IPC id for the same folio, so ids can be kept between
        // calls.
        assertEquals("a folio keeps its id", folioIpc, ((Bundle) _viewer.query("Folio", bundle("productId", "com.example.welcome"))
                .getParcelableArrayList(ViewerSdkService.QUERY_RESULTS).get(0)).getString(ViewerSdkService.IPC_ID));

        Listener listener = new Listener();
        assertTrue(_viewer.bind(folioIpc, listener).getBoolean(ViewerSdkService.SUCCESS));
        Bundle download = _viewer.action(folioIpc, "download", null);
        // The action's RESULT carries the IPC id of the download operation, which is bound
        // separately so its state updates reach the same listener.
        String downloadIpc = download.getBundle(ViewerSdkService.RESULT).getString(ViewerSdkService.IPC_ID);
        _viewer.bind(downloadIpc, listener);
        settle();
        assertTrue(listener.saw("isInstalled", true));
        assertTrue(listener.saw("progress", null));
        assertTrue(listener.saw("state", "COMPLETED"));
        // The state is given as a string, "COMPLETED", and matches the single finished download.
        assertEquals("the state a shim hands out queries its enum column", 1,
                _viewer.query("FolioDownload", bundle("state", "COMPLETED")).getParcelableArrayList(ViewerSdkService.QUERY_RESULTS).size());

        assertTrue(global("openFolio", bundle(ViewerSdkService.IPC_ID, folioIpc)).getBoolean(ViewerSdkService.SUCCESS));
        Intent started = shadowOf(_app).getNextStartedActivity();
        assertEquals(FolioActivity.class.getName(), started.getComponent().getClassName());
        // Opening by the folio's IPC id starts FolioActivity with the folio id "welcome" as its
        // extra.
        assertEquals("welcome", started.getStringExtra(FolioActivity.ARG_FOLIO_ID));

        assertTrue(_viewer.action(folioIpc, "archive", null).getBoolean(ViewerSdkService.SUCCESS));
        settle();
        assertTrue(listener.saw("isInstalled", false));
        assertTrue(_viewer.unbind(folioIpc, listener).getBoolean(ViewerSdkService.SUCCESS));
        // The first unbind removes the listener, so a second one finds nothing and reports
        // failure.
        assertFalse(_viewer.unbind(folioIpc, listener).getBoolean(ViewerSdkService.SUCCESS));
    }

    private Bundle premium() throws Exception {
        // Queried afresh on each call, so every check reads the folio's current values rather than
        // an older bundle.
        return (Bundle) _viewer.query("Folio", bundle("productId", "com.example.premium")).getParcelableArrayList(ViewerSdkService.QUERY_RESULTS).get(0);
    }

    /** Registers a receipt for the folio and returns the ended operation's bundle. */
    private Bundle registerReceipt(String folioIpc) throws Exception {
        Bundle receipt = new Bundle();
        // The receipt goes nested under RECEIPT. registerReceipt starts an operation whose id is
        // bound after settle(), and that bind's RESULT holds the operation's final state.
        receipt.putBundle("RECEIPT", bundle("orderId", "GPA.1234"));
        String receiptIpc = _viewer.action(folioIpc, "registerReceipt", receipt).getBundle(ViewerSdkService.RESULT).getString(ViewerSdkService.IPC_ID);
        settle();
        return _viewer.bind(receiptIpc, new Listener()).getBundle(ViewerSdkService.RESULT);
    }

    @Test
    public void aPaidFolioStaysBehindItsPurchase() throws Exception {
        global("updateLibrary", null);
        settle();
        String premiumIpc = premium().getString(ViewerSdkService.IPC_ID);
        // Without an entitlement the folio cannot be downloaded: the action fails and, even after
        // settle(), the folio is not installed.
        assertFalse(premium().getBoolean("canDownload"));
        assertFalse(_viewer.action(premiumIpc, "download", null).getBoolean(ViewerSdkService.SUCCESS));
        settle();
        assertFalse(premium().getBoolean("isInstalled"));

        Bundle failed = registerReceipt(premiumIpc);
        assertEquals("FAILED", failed.getString("state"));
        // The failed operation's "exception" bundle carries the numeric code of RECEIPT_REJECTED.
        assertEquals(ViewerException.ErrorCode.RECEIPT_REJECTED.getCode(), failed.getBundle("exception").getInt("code"));
        assertNull(premium().getString("entitlementType"));

        // Points entitlement requests at the test server's /signout path on its actual port. That
        // answer grants nothing, so the receipt still fails and entitlementType stays null.
        setting(SettingsService.ENTITLEMENT_SERVER_URL, "http://127.0.0.1:" + _server.getAddress().getPort() + "/signout?to=");
        assertEquals("an answer that is no grant", "FAILED", registerReceipt(premiumIpc).getString("state"));
        assertNull(premium().getString("entitlementType"));
    }

    @Test
    public void pauseAndCancelADownloadThroughTheOperationShim() throws Exception {
        global("updateLibrary", null);
        settle();
        String folioIpc = ((Bundle) _viewer.query("Folio", bundle("productId", "com.example.sports"))
                .getParcelableArrayList(ViewerSdkService.QUERY_RESULTS).get(0)).getString(ViewerSdkService.IPC_ID);
        final List<Bundle> paused = new ArrayList<Bundle>();
        // The listener pauses the download from inside its own update, on the first non-null
        // currentStateChangingOperation; the isEmpty check keeps it to one pause.
        _viewer.bind(folioIpc, new Listener() {
            @Override
            public void onUpdate(Bundle update) throws RemoteException {
                Bundle operation = update.getBundle(ViewerSdkService.NEW_VALUE);
                if ("currentStateChangingOperation".equals(update.getString(ViewerSdkService.PROPERTY_NAME)) && operation != null && paused.isEmpty())
                    paused.add(_viewer.action(operation.getString(ViewerSdkService.IPC_ID), "pause", null));
            }
        });
        String downloadIpc = _viewer.action(folioIpc, "download", null).getBundle(ViewerSdkService.RESULT).getString(ViewerSdkService.IPC_ID);
        // Read right after the download action with no settle(), so the pause must already have
        // happened while that action ran.
        assertTrue(paused.get(0).getBoolean(ViewerSdkService.SUCCESS));
        Listener listener = new Listener();
        assertEquals("PAUSED", _viewer.bind(downloadIpc, listener).getBundle(ViewerSdkService.RESULT).getString("state"));
        // A paused download is found by querying its state as "PAUSED".
        assertEquals("a held download is found", 1, _viewer.query("FolioDownload", bundle("state", "PAUSED"))
                .getParcelableArrayList(ViewerSdkService.QUERY_RESULTS).size());
        assertTrue(_viewer.action(downloadIpc, "cancel", null).getBoolean(ViewerSdkService.SUCCESS));
        settle();
        assertTrue(listener.saw("state", "CANCELLED"));
        // A cancelled download can't be resumed.
        assertFalse(_viewer.action(downloadIpc, "resume", null).getBoolean(ViewerSdkService.SUCCESS));
        assertTrue(_viewer.query("Operation", new Bundle()).getBoolean(ViewerSdkService.SUCCESS));
    }

    @Test
    public void signInFailureCarriesItsErrorCodeThenSignInAndOut() throws Exception {
        // The answer to isAuthenticated travels in the SUCCESS flag itself.
        assertFalse(global("isAuthenticated", null).getBoolean(ViewerSdkService.SUCCESS));
        Bundle credentials = bundle("USERNAME", "reader");
        credentials.putString("PASSWORD", "wrong");
        // signIn returns an operation id. The failure shows up only in that operation's state
        // after settle(), with the code of AUTHENTICATION_FAILED.
        String signInIpc = global("signIn", credentials).getBundle(ViewerSdkService.RESULT).getString(ViewerSdkService.IPC_ID);
        settle();
        Bundle failed = _viewer.bind(signInIpc, new Listener()).getBundle(ViewerSdkService.RESULT);
        assertEquals("FAILED", failed.getString("state"));
        assertEquals(ViewerException.ErrorCode.AUTHENTICATION_FAILED.getCode(), failed.getBundle("exception").getInt("code"));

        // The same credentials bundle is reused with only PASSWORD changed.
        credentials.putString("PASSWORD", "secret");
        assertTrue(global("signIn", credentials).getBoolean(ViewerSdkService.SUCCESS));
        settle();
        assertTrue(global("isAuthenticated", null).getBoolean(ViewerSdkService.SUCCESS));
        assertTrue(global("signOut", null).getBoolean(ViewerSdkService.SUCCESS));
        settle();
        assertFalse(global("isAuthenticated", null).getBoolean(ViewerSdkService.SUCCESS));
    }

    @Test
    public void settingServiceAndUnknownTypesIdsAndActions() throws Exception {
        // The requested property name is used as the key of the value in RESULT.
        Bundle url = global("settingService", bundle("settingServiceProperties", "CreateAccountUrl")).getBundle(ViewerSdkService.RESULT);
        assertEquals("http://localhost:8642/create-account", url.getString("CreateAccountUrl"));
        assertFalse(_viewer.query("NoSuchType", new Bundle()).getBoolean(ViewerSdkService.SUCCESS));
        // An unknown column fails the query, and so does an int given for the state column, which
        // the earlier queries filled with strings.
        assertFalse(_viewer.query("Folio", bundle("noSuchColumn", "x")).getBoolean(ViewerSdkService.SUCCESS));
        Bundle wrongType = new Bundle();
        wrongType.putInt("state", 3);
        assertFalse(_viewer.query("FolioDownload", wrongType).getBoolean(ViewerSdkService.SUCCESS));
        assertFalse(_viewer.action("no-such-id", "download", null).getBoolean(ViewerSdkService.SUCCESS));
        assertFalse(global("noSuchAction", null).getBoolean(ViewerSdkService.SUCCESS));
        // "global" is not a bindable object, so binding to it fails.
        assertFalse(_viewer.bind("global", new Listener()).getBoolean(ViewerSdkService.SUCCESS));
    }
}
