/*
 * Exposes app operations to SDK clients over IPC as Bundles, handing out string IPC ids that map
 * weakly to live objects. query fans out to five sibling shims fetched from the binder, merges
 * their result lists and records which shim produced each returned id. bind attaches a
 * state-change handler that pushes "state" updates to a remote listener, preceded by an
 * "exception" update when the operation has failed, and unbind detaches it. In this class an id
 * resolves for bind, action and bundleToObject only after objectToBundle has registered the
 * object, and only while it is still reachable elsewhere.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;
import android.os.RemoteException;

import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;
import au.edu.telsavan.anureporter.library.operation.Operation;
import au.edu.telsavan.anureporter.library.operation.OperationState;
import au.edu.telsavan.anureporter.signal.Signal;

import com.adobe.dps.sdk.IBindingListener;
import com.adobe.dps.sdk.ViewerSdkService;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static com.adobe.dps.sdk.ViewerSdkService.IPC_ID;
import static com.adobe.dps.sdk.ViewerSdkService.NEW_VALUE;
import static com.adobe.dps.sdk.ViewerSdkService.PROPERTY_NAME;
import static com.adobe.dps.sdk.ViewerSdkService.QUERY_RESULTS;
import static com.adobe.dps.sdk.ViewerSdkService.RESULT;
import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;
import static com.adobe.dps.sdk.ViewerSdkService.TYPE;

public class OperationShim<T extends Operation> implements SdkShim<T> {
	
	public static String getName(){
		return "Operation";
	}
	
	public static final String PAUSE = "pause";
	public static final String RESUME = "resume";
	public static final String CANCEL = "cancel";
	public static final String SUSPEND = "suspend";
	public static final String EXCEPTION = "exception";
	
	protected final ViewerSdkService.SdkBinder _binder;
	
	/**
	 * Maps an IPC id to that id's bindings, keyed by listener id; it is only touched inside the
	 * synchronized bind and unbind.
	 */
	private HashMap<String, HashMap<String, IpcBinding<T>>> _bindingMap = new HashMap<String, HashMap<String,IpcBinding<T>>>();
	
	/**
	 * Filled by handleSubQuery with each returned IPC id and the sub-shim that produced it; a
	 * later shim reporting the same id overwrites the earlier entry.
	 */
	private HashMap<String, SdkShim<?>> _ipcShimMap = new HashMap<String, SdkShim<?>>();
	
	/**
	 * Holds objects weakly, so registering one here does not keep it alive; objectToBundle scans
	 * the values before adding, which keeps one id per live object.
	 */
	protected BiMap<String, WeakReference<T>> _ipcIdMap = HashBiMap.create();
	
	public OperationShim(ViewerSdkService.SdkBinder binder) {
		this._binder = binder;
	}

	@Override
	public Bundle query(Bundle query) {
		ArrayList<Bundle> resultList = new ArrayList<Bundle>();
		
		// Ends true if at least one sub-shim reports SUCCESS, even when none returns any bundles;
		// if all five answer false, the result has only SUCCESS false and no QUERY_RESULTS list.
		boolean success = false;
		
		FolioDownloadShim folioDownload = (FolioDownloadShim) _binder.getShim(FolioDownloadShim.getName());
		FolioUpdateShim folioUpdate = (FolioUpdateShim) _binder.getShim(FolioUpdateShim.getName());
		FolioArchiveShim folioArchive = (FolioArchiveShim) _binder.getShim(FolioArchiveShim.getName());
		LibraryUpdateShim libraryUpdate = (LibraryUpdateShim) _binder.getShim(LibraryUpdateShim.getName());
		SignInShim signInShim = (SignInShim) _binder.getShim(SignInShim.getName());
		
		// The compound |= evaluates its right side every time, so all five shims are queried and
		// their results appended in this order even after an earlier one succeeds.
		success |= handleSubQuery(folioDownload, query, resultList);
		success |= handleSubQuery(folioUpdate, query, resultList);
		success |= handleSubQuery(folioArchive, query, resultList);
		success |= handleSubQuery(libraryUpdate, query, resultList);
		success |= handleSubQuery(signInShim, query, resultList);

		Bundle result = new Bundle();

		if(success){
			result.putBoolean(SUCCESS, true);

			result.putParcelableArrayList(QUERY_RESULTS, resultList);

		}else{
			result.putBoolean(SUCCESS, false);

		}
		
		return result;
		
	}

	/**
	 * Judges a sub-shim by its SUCCESS flag alone; a null or empty list still returns true but
	 * adds nothing.
	 */
	private boolean handleSubQuery(SdkShim<?> subShim, Bundle query, ArrayList<Bundle> mainResults){
		Bundle subResult = subShim.query(query);
		
		if(subResult.getBoolean(SUCCESS)){
			ArrayList<Bundle> subList = subResult.getParcelableArrayList(QUERY_RESULTS);
			
			if(subList != null && subList.size() > 0){
				
				// A bundle lacking IPC_ID is recorded under a null key, which HashMap accepts.
				for(Bundle b : subList){
					String ipcId = b.getString(IPC_ID);
					
					_ipcShimMap.put(ipcId, subShim);
				}
				
				mainResults.addAll(subList);
			}
			
			return true;
			
		}
		
		return false;
	}
	
	@Override
	public synchronized Bundle bind(final String ipc_id, final IBindingListener listener) {		
		T obj = getByIpcId(ipc_id);
		
		if(obj != null){
			Bundle result = new Bundle();
			
			IpcBinding<T> binding = new IpcBinding<T>(obj, listener){
				private Signal.Handler<Operation<?>> _stateChangeHandler;

				@Override
				public void bind() {
					_stateChangeHandler = new Signal.Handler<Operation<?>>() {
						@Override
						public void onDispatch(Operation<?> operation) {
							// On failure the exception update goes out before the state update, so
							// the listener sees the cause before the FAILED state; the nested
							// bundle is null unless the throwable is a ViewerException.
							if(operation.getState().equals(OperationState.FAILED)){
								Bundle exceptionUpdate = new Bundle();
								
								ThrowableShim throwableShim = (ThrowableShim) _binder.getShim(ThrowableShim.getName());
								
								exceptionUpdate.putString(IPC_ID, getIpcId());
								exceptionUpdate.putString(PROPERTY_NAME, EXCEPTION);
								exceptionUpdate.putBundle(NEW_VALUE, throwableShim.objectToBundle(operation.getThrowable()));
								
								try {
									_listener.onUpdate(exceptionUpdate);
								} catch (RemoteException e) {
									DpsLog.e(DpsLogCategory.SDK, e, "Failed to send binding update to listener");
								}
							}
							
							Bundle stateUpdate = new Bundle();
							
							stateUpdate.putString(IPC_ID, getIpcId());
							stateUpdate.putString(PROPERTY_NAME, "state");
							stateUpdate.putString(NEW_VALUE, operation.getState().name());
							
							try {
								_listener.onUpdate(stateUpdate);
							} catch (RemoteException e) {
								DpsLog.e(DpsLogCategory.SDK, e, "Failed to send binding update to listener");
							}
						}
					};
					// unbind removes this same handler instance, so it detaches exactly what bind
					// added here.
					_object.getStateChangeSignal().add(_stateChangeHandler);
				}

				@Override
				public void unbind() {
					_object.getStateChangeSignal().remove(_stateChangeHandler);
				}

				@Override
				public String getIpcId() {
					return ipc_id;
				}
			};
			
			// Bindings are grouped per IPC id and then keyed by listener id. A second bind by the
			// same listener replaces the map entry and unbinds the binding it replaces.
			HashMap<String, IpcBinding<T>> bindingMap = _bindingMap.get(ipc_id);
			
			if(bindingMap == null){
				bindingMap = new HashMap<String, IpcBinding<T>>();
				_bindingMap.put(ipc_id, bindingMap);
			}
			
			// listener.getId() is a remote call. If it throws, the result is SUCCESS false and the
			// new binding is unbound, but an empty per-id map may already have been created.
			try {
				IpcBinding<T> replaced = bindingMap.put(listener.getId(), binding);
				if(replaced != null){
					replaced.unbind();
				}
			
				result.putBoolean(SUCCESS, true);
			
				result.putBundle(RESULT, objectToBundle(obj));
				
				return result;
			
			} catch (RemoteException e) {
				DpsLog.e(DpsLogCategory.SDK, e, "Failed to obtain unique identifier for listener");
				binding.unbind();
			}
		}
		
		// Reached when the object is unknown or the listener id could not be read.
		Bundle result = new Bundle();
		result.putBoolean(SUCCESS, false);
		return result;
	}

	@Override
	public synchronized Bundle unbind(String ipc_id, IBindingListener listener) {
		HashMap<String, IpcBinding<T>> bindingMap = _bindingMap.get(ipc_id);
		
		if(bindingMap != null){
			try {
				IpcBinding<T> ipcBinding = bindingMap.get(listener.getId());
				
				if(ipcBinding != null){
					ipcBinding.unbind();
					
					bindingMap.remove(listener.getId());
					
					Bundle result = new Bundle();
					
					result.putBoolean(SUCCESS, true);
					
					return result;
				}
			} catch (RemoteException e) {
				DpsLog.e(DpsLogCategory.SDK, e, "Failed to obtain unique identifier for listener");
			}
		}
		
		Bundle result = new Bundle();
		result.putBoolean(SUCCESS, false);
		return result;
	}

	@Override
	public Bundle action(String ipcId, String action, Bundle parameters) {
		Bundle result = new Bundle();
		
		T obj = getByIpcId(ipcId);
		
		if(obj != null){
			if(action.equals(PAUSE)){
				result.putBoolean(SUCCESS, obj.pause());
			}
			else if(action.equals(RESUME)){
				result.putBoolean(SUCCESS, obj.resume());
			}
			else if(action.equals(CANCEL)){
				result.putBoolean(SUCCESS, obj.cancel());
			}
			else if(action.equals(SUSPEND)){
				result.putBoolean(SUCCESS, obj.suspend());
			}else{
				result.putBoolean(SUCCESS, false);
			}
		}else{
			result.putBoolean(SUCCESS, false);
		}
		
		return result;
	}

	@Override
	public synchronized Bundle objectToBundle(T obj) {
		Bundle result = new Bundle();
		
		String ipcId = null;
		
		// The map holds weak references, so look the object up by its referent
		for(Map.Entry<String, WeakReference<T>> entry : _ipcIdMap.entrySet()){
			// A collected referent reads as null and never equals a live obj, so stale entries are
			// skipped; the scan is linear in the number of registered ids.
			if(entry.getValue().get() == obj){
				ipcId = entry.getKey();
				break;
			}
		}
		
		if(ipcId != null){
			result.putString(IPC_ID, ipcId);
		}else{
			ipcId = _binder.getIpcId(this);
		
			_ipcIdMap.put(ipcId, new WeakReference<T>(obj));
			
			result.putString(IPC_ID, ipcId);
		}
		
		// The runtime class's simple name, so a subclass instance reports its own class rather
		// than Operation.
		result.putString(TYPE, obj.getClass().getSimpleName());
		
		result.putString("id", obj.getId());
		
		result.putString("state", obj.getState().name());
		
		result.putBoolean("isStateChanging", obj.isStateChanging());
		
		result.putBoolean("isCancelable", obj.isCancelable());
		
		result.putBoolean("isPausable", obj.isPausable());
		
		result.putBoolean("isDeterminate", obj.isDeterminate());
		
		result.putBoolean("isFailureTerminal", obj.isFailureTerminal());
		
		Throwable t = obj.getThrowable();
		
		// EXCEPTION is present only when the operation holds a throwable, and its value is null
		// for a throwable that is not a ViewerException.
		if(t != null){
			ThrowableShim throwableShim = (ThrowableShim) _binder.getShim(ThrowableShim.getName());
			result.putBundle(EXCEPTION, throwableShim.objectToBundle(t));
		}
		
		return result;
	}

	@Override
	public synchronized T bundleToObject(Bundle bundle) {
		String ipcId = bundle.getString(IPC_ID);
		
		if(ipcId != null){
			return getByIpcId(ipcId);
		}
		
		return null;
	}
	
	/**
	 * Returns null for an unknown id and for one whose object has been garbage collected.
	 */
	protected synchronized T getByIpcId(String ipcId){
		WeakReference<T> objRef = _ipcIdMap.get(ipcId);
		
		if(objRef != null){
			return objRef.get();
		}
		
		return null;
	}

}
