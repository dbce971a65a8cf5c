/*
 * Base for shims that expose content objects to clients. getContent resolves the object for an ipc
 * id. On bind, a handler on the object's changed signal sends each PropertyChange to the listener
 * as its own update Bundle tagged with the ipc id. Bindings are kept per ipc id and listener id,
 * so binding the same listener again replaces and unbinds its old handler. objectToBundle flattens
 * the content's state and nests its current state-changing operation, converted by the shim
 * registered under that operation's class name, or by OperationShim when no shim matches.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;
import android.os.RemoteException;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.model.ContentImpl;
import au.edu.telsavan.anureporter.model.PropertyChange;
import au.edu.telsavan.anureporter.signal.Signal;

import com.adobe.dps.sdk.BundleUtils;
import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;

import java.util.HashMap;
import java.util.List;

import static au.edu.telsavan.anureporter.debug.log.DpsLogCategory.SDK;
import static com.adobe.dps.sdk.ViewerSdkService.IPC_ID;
import static com.adobe.dps.sdk.ViewerSdkService.RESULT;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;
import static com.adobe.dps.sdk.ViewerSdkService.TYPE;

public abstract class ContentImplShim<T extends ContentImpl<T>> implements SdkShim<T>
{
    /**
     * Used to look up operation shims and passed to BundleUtils when changes are converted.
     */
    protected ViewerSdkService.SdkBinder _binder;

    /**
     * Maps ipc id to listener id to binding; guarded by the synchronized bind and unbind.
     */
    private HashMap<String,HashMap<String,IpcBinding<T>>> _bindingMap = new HashMap<String,HashMap<String,IpcBinding<T>>>();

    public ContentImplShim(ViewerSdkService.SdkBinder binder)
    {
        _binder = binder;
    }

    @Override
    public synchronized Bundle bind(final String ipc_id, final IBindingListener listener)
    {
        T content = getContent(ipc_id);

        Bundle results = new Bundle();
        if(content != null) {
            IpcBinding<T> binding = new IpcBinding<T>(content, listener) {
                private Signal.Handler<List<PropertyChange<T>>> _changeHandler;

                @Override
                public void bind() {
                    _changeHandler = new Signal.Handler<List<PropertyChange<T>>>() {
                        @Override
                        public void onDispatch(List<PropertyChange<T>> changed) {

                            // One dispatch carrying three changes leads to three onUpdate calls,
                            // one per change.
                            for (PropertyChange<T> change : changed) {

                                Bundle changeBundle = new Bundle();
                                BundleUtils.propertyChangeToBundle(change, changeBundle, _binder);
                                changeBundle.putString(IPC_ID, getIpcId());

                                try {
                                    _listener.onUpdate(changeBundle);
                                } catch (RemoteException e) {
                                    // The exception is caught inside the loop, so a failed
                                    // delivery does not stop the remaining changes.
                                    DpsLog.e(SDK, e, "Failed to send a change to a Bound listener");
                                }
                            }
                        }
                    };

                    _object.getChangedSignal().add(_changeHandler);
                }

                @Override
                public void unbind() {
                    _object.getChangedSignal().remove(_changeHandler);
                }

                @Override
                public String getIpcId() {
                    return ipc_id;
                }
            };

            HashMap<String,IpcBinding<T>> listenerMap = _bindingMap.get(ipc_id);
            if(listenerMap == null) {
                listenerMap = new HashMap<String,IpcBinding<T>>();
                _bindingMap.put(ipc_id, listenerMap);
            }

            try {
                // Same replace rule as the download shim: one binding per listener id, and the
                // binding it replaces is unbound.
                IpcBinding<T> replaced = listenerMap.put(listener.getId(), binding);
                if (replaced != null) {
                    replaced.unbind();
                }

                results.putBoolean(SUCCESS, true);
                results.putBundle(RESULT, objectToBundle(content));
            }
            catch (RemoteException e) {
                // getId throws before SUCCESS true is put, so the reply holds only SUCCESS false.
                DpsLog.e(SDK, e, "Failed to obtain unique identifier for listener");
                binding.unbind();
                results.putBoolean(SUCCESS, false);
            }
        }
        else {
            results.putBoolean(SUCCESS, false);
        }

        return results;
    }

    @Override
    public synchronized Bundle unbind(String ipc_id, IBindingListener listener)
    {
        HashMap<String,IpcBinding<T>> listenerMap = _bindingMap.get(ipc_id);
        if(listenerMap != null) {
            try {
                IpcBinding<T> binding = listenerMap.get(listener.getId());
                if (binding != null) {
                    binding.unbind();
                    listenerMap.remove(listener.getId());
                    Bundle results = new Bundle();
                    results.putBoolean(SUCCESS, true);
                    return results;
                }
            }
            catch (RemoteException e) {
                DpsLog.e(SDK, e, "Failed to obtain unique identifier for listener");
                Bundle results = new Bundle();
                results.putBoolean(SUCCESS, false);
                return results;
            }
        }

        Bundle results = new Bundle();
        results.putBoolean(SUCCESS, false);
        return results;
    }

    @Override
    public synchronized Bundle objectToBundle(T obj)
    {
        Bundle bundle = new Bundle();
        // The runtime simple class name, so clients can tell subclasses apart.
        bundle.putString(TYPE, obj.getClass().getSimpleName());
        bundle.putBoolean("canArchive", obj.canArchive());
        bundle.putBoolean("canDownload", obj.canDownload());
        bundle.putBoolean("canUpdate", obj.canUpdate());
        bundle.putInt("currentServerVersion", obj.getCurrentServerVersion());

        if(obj.getCurrentStateChangingOperation() != null) {
            // Looks up the shim by the operation's runtime simple class name; for example a
            // FolioArchive operation finds the shim registered as "FolioArchive".
            SdkShim<Operation<?>> opShim = (SdkShim<Operation<?>>)_binder.getShim(obj.getCurrentStateChangingOperation().getClass().getSimpleName());
            if(opShim != null) {
                bundle.putBundle("currentStateChangingOperation", opShim.objectToBundle(obj.getCurrentStateChangingOperation()));
            }
            else {
                // Fallback for operations without their own shim: generic OperationShim output,
                // with TYPE overwritten so clients see the generic type.
                Bundle shimBundle = ((SdkShim<Operation<?>>)_binder.getShim(OperationShim.getName())).objectToBundle(obj.getCurrentStateChangingOperation());
                shimBundle.putString(TYPE, OperationShim.getName());
                bundle.putBundle("currentStateChangingOperation", shimBundle);
            }
        }

        bundle.putInt("installedVersion", obj.getInstalledVersion());
        bundle.putBoolean("isInstalled", obj.isInstalled());
        bundle.putString("localStorageId", obj.getLocalStorageId());
        // getRoot() must not return null here, or this line throws.
        bundle.putString("localRoot", obj.getRoot().getAbsolutePath());

        return bundle;
    }

    /**
     * Maps an ipc id to the subclass's content object; a null result makes bind reply SUCCESS
     * false.
     */
    protected abstract T getContent(String ipcId);
}
