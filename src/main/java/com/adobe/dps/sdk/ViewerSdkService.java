/*
 * Runs the Android bound service that lets SDK clients reach the viewer over IPC through
 * SdkBinder. onBind starts network monitoring at most once across overlapping binds, using an
 * atomic flag, and gives each call a new SdkBinder; onUnbind stops monitoring only if the flag was
 * set. The binder sends stateless queries to a shim chosen by type name, and sends bind, unbind
 * and action calls to a shim chosen by an ipc id that a shim obtained from getIpcId, or by the
 * fixed "global" id. When no shim matches, each of these calls returns a Bundle whose SUCCESS is
 * false.
 */
package com.adobe.dps.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.configuration.SettingsService;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.library.model.LibraryModel;
import au.edu.telsavan.anureporter.utils.NetworkUtils;
import au.edu.telsavan.anureporter.utils.concurrent.BackgroundExecutor;

import com.adobe.dps.sdk.shims.FolioArchiveShim;
import com.adobe.dps.sdk.shims.FolioDownloadShim;
import com.adobe.dps.sdk.shims.FolioShim;
import com.adobe.dps.sdk.shims.FolioUpdateShim;
import com.adobe.dps.sdk.shims.GlobalActionShim;
import com.adobe.dps.sdk.shims.LibraryUpdateShim;
import com.adobe.dps.sdk.shims.OperationShim;
import com.adobe.dps.sdk.shims.RegisterReceiptShim;
import com.adobe.dps.sdk.shims.SdkShim;
import com.adobe.dps.sdk.shims.SignInShim;
import com.adobe.dps.sdk.shims.SignOutShim;
import com.adobe.dps.sdk.shims.ThrowableShim;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import static au.edu.telsavan.anureporter.debug.log.DpsLogCategory.SDK;

public class ViewerSdkService extends Service
{
    /**
     * Set by the injection in the constructor, so it is ready before Android can call onBind.
     */
    @Inject NetworkUtils _networkUtils;

    public static final int INVALID_REQUEST = 500;

    /**
     * Bundle keys shared with clients; the shims import them statically, so requests and replies
     * on every path use the same names.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String TYPE = "TYPE";
    public static final String RESULT = "RESULT";
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String NEW_VALUE = "NEW_VALUE";
    public static final String OLD_VALUE = "OLD_VALUE";
    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    public static final String QUERY_RESULTS = "RESULTS";
    public static final String IPC_ID = "IPC_ID";

    /**
     * Records whether network monitoring is running, so repeated onBind or onUnbind calls start or
     * stop it once; getAndSet reads and flips the flag in one atomic step.
     */
    private AtomicBoolean _isMonitoringNetwork = new AtomicBoolean(false);

    /**
     * Reserved ipc id that each SdkBinder maps to its GlobalActionShim in its constructor.
     */
    private static final String GLOBAL_IPC_ID = "global";

    public ViewerSdkService() {
        // Field injection needs the application graph to exist already, because it runs when
        // Android constructs the service.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // getAndSet(true) returns the previous value, so only the first bind after creation or
        // after an unbind starts monitoring; later binds see true and skip it.
        if (!_isMonitoringNetwork.getAndSet(true)) {
            _networkUtils.monitorNetworkState(this);
        }

        DpsLog.i(SDK, "Bound to new client.");

        // Each call builds a new binder with its own shim and ipc id maps, so an ipc id issued by
        // one binder is unknown to another.
        return new SdkBinder(this);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Clears the flag only if monitoring was on, so a later onBind starts it again.
        if (_isMonitoringNetwork.getAndSet(false)) {
            _networkUtils.stopMonitoringNetworkState(this);
        }

        DpsLog.i(SDK, "Unbound from all clients.");

        // Returning false tells Android not to call onRebind when new clients bind later.
        return false;
    }

    @Override
    public void onDestroy() {
        DpsLog.i(SDK, "Service destroyed.");
    }

    /**
     * AIDL stub that routes client calls. _shimMap, keyed by type name, is filled once in the
     * constructor. _ipcIdMap, keyed by ipc id, grows as shims call getIpcId.
     */
    public static class SdkBinder extends IAdobeViewer.Stub
    {
        /**
         * Sent to every client by initialize, whatever version the client reports.
         */
        public static final int SDK_VERSION = 1;
        private static final String VERSION = "VERSION";

        /**
         * Injected in the constructor before the shims are built, because two shims take
         * _libraryModel and _settingsService as arguments.
         */
        @Inject BackgroundExecutor _executor;
        @Inject LibraryModel _libraryModel;
        @Inject SettingsService _settingsService;

        /**
         * Read and written only while holding the binder's monitor, because AIDL calls can arrive
         * on several binder threads at once.
         */
        private HashMap<String,SdkShim<?>> _ipcIdMap = new HashMap<String,SdkShim<?>>();
        private HashMap<String,SdkShim<?>> _shimMap = new HashMap<String,SdkShim<?>>();
        private Service _service;

        public SdkBinder(Service service)
        {
            _service = service;

            // Has to run before the shim map is filled, or the shims would be constructed with
            // null models.
            MainApplication.getApplication().getApplicationGraph().inject(this);

            // Each key is the shim's static getName. That is the type a client passes to query,
            // and for operation shims it matches the operation's simple class name, which
            // ContentImplShim uses to find them.
            _shimMap.put(GlobalActionShim.getName(), new GlobalActionShim(this, _libraryModel, _settingsService));
            _shimMap.put(FolioShim.getName(), new FolioShim(this));
            _shimMap.put(OperationShim.getName(), new OperationShim<>(this));
            _shimMap.put(FolioDownloadShim.getName(), new FolioDownloadShim(this));
            _shimMap.put(FolioUpdateShim.getName(), new FolioUpdateShim(this));
            _shimMap.put(FolioArchiveShim.getName(), new FolioArchiveShim(this));
            _shimMap.put(RegisterReceiptShim.getName(), new RegisterReceiptShim(this));
            _shimMap.put(LibraryUpdateShim.getName(), new LibraryUpdateShim(this, _libraryModel));
            _shimMap.put(SignInShim.getName(), new SignInShim(this));
            _shimMap.put(SignOutShim.getName(), new SignOutShim(this));
            _shimMap.put(ThrowableShim.getName(), new ThrowableShim());

            // The global action shim is also reachable through the fixed global identifier,
            // so global actions work without a previously issued ipc identifier.
            _ipcIdMap.put(GLOBAL_IPC_ID, _shimMap.get(GlobalActionShim.getName()));
        }

        @Override
        public Bundle initialize(Bundle clientDetails) throws RemoteException
        {
            // The client version is only logged; nothing is negotiated, and the reply always
            // carries SDK_VERSION.
            if(clientDetails != null && clientDetails.containsKey(VERSION))
            {
                DpsLog.i(SDK, "Connected to SDK Client Version: " + clientDetails.getInt(VERSION));
            }

            Bundle serviceDetails = new Bundle();
            serviceDetails.putInt(VERSION, SDK_VERSION);

            return serviceDetails;
        }

        @Override
        public Bundle query(String type, Bundle queryParams) throws RemoteException
        {
            // The type has to equal a getName value exactly; an unknown or null type gives null
            // here and a SUCCESS false reply.
            SdkShim<?> shim = _shimMap.get(type);

            Bundle results;
            // Queries need no ipc id, so any registered shim can answer straight away.
            if (shim != null) {
                results = shim.query(queryParams);
            }
            else {
                results = new Bundle();
                results.putBoolean(SUCCESS, false);
                // @TODO need to add an error message here
            }

            return results;
        }

        @Override
        public Bundle bind(String ipc_id, IBindingListener listener) throws RemoteException
        {
            SdkShim<?> shim;
            // Locks the same monitor as the synchronized getIpcId, so an id issued on another
            // binder thread is visible here.
            synchronized(this) {
                shim = _ipcIdMap.get(ipc_id);
            }

            Bundle results;
            if(shim != null) {
                // The shim's bind runs after the lock is released, so the binder monitor is held
                // only for the map lookup.
                results = shim.bind(ipc_id, listener);
            }
            else {
                results = new Bundle();
                results.putBoolean(SUCCESS, false);
                // @TODO need to add an error message here
            }

            return results;
        }

        @Override
        public Bundle unbind(String ipc_id, IBindingListener listener) throws RemoteException
        {
            SdkShim shim;
            synchronized(this) {
                shim = _ipcIdMap.get(ipc_id);
            }

            Bundle results;
            if(shim != null) {
                results = shim.unbind(ipc_id, listener);
            }
            else {
                results = new Bundle();
                results.putBoolean(SUCCESS, false);
                // @TODO need to add an error message here
            }

            return results;
        }

        @Override
        public Bundle action(String ipc_id, String action, Bundle params) throws RemoteException
        {
            SdkShim shim;
            synchronized(this) {
                shim = _ipcIdMap.get(ipc_id);
            }

            Bundle results;
            if (shim != null) {
                results = shim.action(ipc_id, action, params);
            }
            else {
                results = new Bundle();
                results.putBoolean(SUCCESS, false);
                // @TODO need to add an error message here
            }

            return results;
        }

        /**
         * Issues a random UUID string as a new ipc id and maps it to the shim, so later bind,
         * unbind and action calls with that id reach it. Every call adds a new entry, even for a
         * shim that already has ids.
         */
        public synchronized String getIpcId(SdkShim<?> shim)
        {
            String ipc_id = UUID.randomUUID().toString();
            _ipcIdMap.put(ipc_id, shim);
            return ipc_id;
        }

        /**
         * Reads the map without locking, which holds because it is written only in the
         * constructor. It returns null for an unregistered type, which callers such as
         * ContentImplShim have to handle.
         */
        public SdkShim<?> getShim(String type)
        {
            return _shimMap.get(type);
        }

        /**
         * BundleUtils turns the client's query Bundle into an ORMLite QueryBuilder on the given
         * DAO; any SQLException passes up to the calling shim's query.
         */
        public <T,ID> QueryBuilder<T, ID> createQueryBuilder(Dao<T, ID> dao, Bundle queryBundle) throws SQLException
        {
            return BundleUtils.createQueryBuilder(dao, queryBundle);
        }

        public Service getService()
        {
            return _service;
        }
    }
}
