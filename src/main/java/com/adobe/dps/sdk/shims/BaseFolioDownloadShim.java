/*
 * Base for shims of download-like folio operations. Queries are answered by building an ORMLite
 * query from the request Bundle against the DAO the subclass supplies. Binding a listener by ipc
 * id first runs OperationShim's bind, then adds a handler to the download's progress signal that
 * sends a "progress" update Bundle to the listener on each dispatch. Bindings are stored per ipc
 * id and per listener id, so rebinding replaces exactly one handler and unbinding removes exactly
 * one. Download bundles are OperationShim's bundle with a nested progress bundle.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;
import android.os.RemoteException;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.library.operation.BaseFolioDownload;
import au.edu.telsavan.anureporter.library.operation.FolioDownloadProgress;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.signal.Signal;

import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static au.edu.telsavan.anureporter.debug.log.DpsLogCategory.SDK;
import static com.adobe.dps.sdk.ViewerSdkService.IPC_ID;
import static com.adobe.dps.sdk.ViewerSdkService.NEW_VALUE;
import static com.adobe.dps.sdk.ViewerSdkService.PROPERTY_NAME;
import static com.adobe.dps.sdk.ViewerSdkService.QUERY_RESULTS;
import static com.adobe.dps.sdk.ViewerSdkService.RESULT;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public abstract class BaseFolioDownloadShim<T extends BaseFolioDownload<T>> extends OperationShim<T>
{
    /**
     * Keys of the bundle that progressToBundle builds, used both for bind results and for progress
     * updates.
     */
    public static final String PROGRESS_EXTRACTED_BYTES = "extractedBytes";
    public static final String PROGRESS_VALIDATED_BYTES = "validatedBytes";
    public static final String PROGRESS_DOWNLOADED_BYTES = "downloadedBytes";
    public static final String PROGRESS_TOTAL_BYTES= "totalBytes";
    public static final String PROGRESS_STATE = "state";

    /**
     * Maps ipc id to listener id to binding; changed only inside the synchronized bind and unbind.
     */
    private HashMap<String,HashMap<String,IpcBinding<T>>> _bindingMap = new HashMap<String,HashMap<String,IpcBinding<T>>>();

    public BaseFolioDownloadShim(ViewerSdkService.SdkBinder binder)
    {
        super(binder);
    }

    @Override
    public Bundle query(Bundle queryParams)
    {
        Bundle results = new Bundle();

        try
        {
            // A SQLException from getInternalDao, from building the query or from running it jumps
            // to the catch below.
            QueryBuilder<T,String> builder = _binder.createQueryBuilder(getInternalDao(), queryParams);

            DpsLog.v(SDK, "Query: %s", builder.prepareStatementString());

            List<T> downloads = builder.query();

            // SUCCESS is set only after the query has run. A query with no matches still reports
            // success but has no QUERY_RESULTS key, so clients have to treat a missing key as zero
            // results.
            results.putBoolean(SUCCESS, true);

            if(downloads.size() > 0) {
                ArrayList<Bundle> resultList = new ArrayList<Bundle>(downloads.size());
                for(T download : downloads) {
                    // Uses the same objectToBundle as bind, so query rows and bind results have
                    // the same shape.
                    resultList.add(objectToBundle(download));
                }

                results.putParcelableArrayList(QUERY_RESULTS, resultList);
            }
        }
        catch(SQLException e) {
            DpsLog.e(SDK,e,"Query request failed");
            // Because SUCCESS true and the results are put only after query() returns, a failure
            // leaves a Bundle holding just SUCCESS false.
            results.putBoolean(SUCCESS, false);
        }

        return results;
    }

    @Override
    public synchronized Bundle bind(final String ipc_id, final IBindingListener listener)
    {
        // A null result means the ipc id does not belong to a download of this shim; the base bind
        // is then skipped and the reply is SUCCESS false.
        T download = getByIpcId(ipc_id);

        Bundle results;
        if(download != null) {
            results = new Bundle();

            // The base class's reply is discarded; this method builds its own reply, which
            // includes the progress.
            super.bind(ipc_id, listener);

            IpcBinding<T> binding = new IpcBinding<T>(download, listener) {
                private Signal.Handler<Operation<FolioDownloadProgress>> _progressHandler;

                @Override
                public void bind() {
                    // The handler is kept in a field so that unbind removes the same instance that
                    // was added.
                    _progressHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
                        @Override
                        public void onDispatch(Operation<FolioDownloadProgress> operation) {
                            Bundle updateBundle = new Bundle();
                            // Each update carries the ipc id, so a listener bound to several
                            // downloads can tell the updates apart.
                            updateBundle.putString(IPC_ID, getIpcId());
                            updateBundle.putString(PROPERTY_NAME, "progress");
                            // progressToBundle returns null for null progress, so NEW_VALUE can be
                            // null.
                            updateBundle.putBundle(NEW_VALUE, progressToBundle(operation.getProgress()));

                            try {
                                _listener.onUpdate(updateBundle);
                            }
                            catch(RemoteException e) {
                                // A failed delivery is logged and dropped; the handler stays
                                // registered for later progress.
                                DpsLog.e(SDK, e, "Failed to send binding update to listener");
                            }
                        }
                    };

                    _object.getProgressSignal().add(_progressHandler);
                }

                @Override
                public void unbind() {
                    _object.getProgressSignal().remove(_progressHandler);
                }

                @Override
                public String getIpcId() {
                    return ipc_id;
                }
            };

            // The inner map is created the first time an ipc id is bound.
            HashMap<String,IpcBinding<T>> listenerMap = _bindingMap.get(ipc_id);
            if(listenerMap == null) {
                listenerMap = new HashMap<String,IpcBinding<T>>();
                _bindingMap.put(ipc_id, listenerMap);
            }

            try {
                // One entry per listener id per ipc id. Binding the same listener again replaces
                // the stored entry and unbinds the binding it replaces.
                IpcBinding<T> replaced = listenerMap.put(listener.getId(), binding);
                if (replaced != null) {
                    replaced.unbind();
                }

                results.putBoolean(SUCCESS, true);
                results.putBundle(RESULT, objectToBundle(download));
            }
            catch (RemoteException e) {
                // If getId fails, the listener cannot be keyed. The new binding's handler is
                // removed and a fresh Bundle holding only SUCCESS false replaces the reply.
                DpsLog.e(SDK, e, "Failed to obtain unique identifier for listener");
                binding.unbind();
                results = new Bundle();
                results.putBoolean(SUCCESS, false);
            }
        }
        else {
            results = new Bundle();
            results.putBoolean(SUCCESS, false);
        }

        return results;
    }

    @Override
    public synchronized Bundle unbind(String ipc_id, IBindingListener listener)
    {
        Bundle results;
        // Let the base class do its thing first
        super.unbind(ipc_id, listener);

        // Emptied inner maps stay in _bindingMap; only the listener's entry is removed.
        HashMap<String,IpcBinding<T>> listenerMap = _bindingMap.get(ipc_id);
        if(listenerMap != null) {
            try {
                IpcBinding<T> binding = listenerMap.get(listener.getId());
                if (binding != null) {
                    // The handler is detached from the progress signal before the entry is
                    // dropped, so no update can reach a forgotten binding.
                    binding.unbind();
                    listenerMap.remove(listener.getId());
                    results = new Bundle();
                    results.putBoolean(SUCCESS, true);
                    return results;
                }
            }
            catch (RemoteException e) {
                DpsLog.e(SDK, e, "Failed to obtain unique identifier for listener");
            }
        }

        // Reached when the ipc id has no map, the listener has no binding, or getId failed; the
        // base unbind has already run in each of these cases.
        results = new Bundle();
        results.putBoolean(SUCCESS, false);
        return results;
    }

    @Override
    public Bundle action(String ipc_id, String action, Bundle params)
    {
        return super.action(ipc_id, action, params);
    }

    @Override
    public synchronized Bundle objectToBundle(T download)
    {
        Bundle downloadBundle = super.objectToBundle(download);

        // Nested under "progress", and null when the download has no progress yet.
        Bundle progressBundle = progressToBundle(download.getProgress());

        downloadBundle.putBundle("progress", progressBundle);

        return downloadBundle;
    }

    private Bundle progressToBundle(FolioDownloadProgress progress)
    {
        Bundle progressBundle = null;
        if(progress != null) {
            progressBundle = new Bundle();

            progressBundle.putLong(PROGRESS_DOWNLOADED_BYTES, progress.getBytesDownloaded());
            progressBundle.putLong(PROGRESS_EXTRACTED_BYTES, progress.getBytesExtracted());
            // The state is sent in its string form; the other fields are byte counts stored as
            // longs.
            progressBundle.putString(PROGRESS_STATE, progress.getState().toString());
            progressBundle.putLong(PROGRESS_TOTAL_BYTES, progress.getTotalBytes());
            progressBundle.putLong(PROGRESS_VALIDATED_BYTES, progress.getBytesValidated());
        }

        return progressBundle;
    }

    /**
     * The subclass supplies the DAO of its own download table; query searches only that table.
     */
    public abstract Dao<T, String> getInternalDao() throws SQLException;
}
