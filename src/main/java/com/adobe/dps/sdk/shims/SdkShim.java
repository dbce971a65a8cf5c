/*
 * Contract for the shims: query, bind, unbind and action answer IPC requests with Bundles, while
 * objectToBundle and bundleToObject convert between objects and their Bundle form.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import com.adobe.dps.sdk.IBindingListener;

public interface SdkShim<T> {
	
	public Bundle query(Bundle query);
	
	public Bundle bind(String id, IBindingListener listener);
	
	public Bundle unbind(String id, IBindingListener listener);
	
	public Bundle action(String id, String action, Bundle parameters);
	
	public Bundle objectToBundle(T obj);
	
	public T bundleToObject(Bundle bundle);
	
}
