/*
 * Converts viewer exceptions into Bundles so operation shims can report failures to SDK clients.
 * Query, bind, unbind and action all answer SUCCESS false, and bundleToObject returns null, so
 * conversion runs only from throwable to Bundle.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.ViewerException;

import com.adobe.dps.sdk.IBindingListener;

import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;
import static com.adobe.dps.sdk.ViewerSdkService.TYPE;

public class ThrowableShim implements SdkShim<Throwable> {
	
	public static String getName(){
		return "Throwable";
	}
	
	public static final String EXCEPTION_CODE = "code";
	public static final String MESSAGE = "message";
	public static final String USER_FACING_ERROR = "userFacingError";
	
	public ThrowableShim() {
		
	}
	
	@Override
	public Bundle query(Bundle query) {
		Bundle result = new Bundle();
		result.putBoolean(SUCCESS, false);
		return result;
	}

	@Override
	public Bundle bind(String id, IBindingListener listener) {
		Bundle result = new Bundle();
		result.putBoolean(SUCCESS, false);
		return result;
	}

	@Override
	public Bundle unbind(String id, IBindingListener listener) {
		Bundle result = new Bundle();
		result.putBoolean(SUCCESS, false);
		return result;
	}

	@Override
	public Bundle action(String id, String action, Bundle parameters) {
		Bundle result = new Bundle();
		result.putBoolean(SUCCESS, false);
		return result;
	}
	
	/**
	 * Only a ViewerException is serialized, as its simple class name, numeric error code, message
	 * and user-facing text. Any other throwable, and null, since instanceof is false for null,
	 * yields null, which OperationShim then stores as the nested exception bundle.
	 */
	@Override
	public Bundle objectToBundle(Throwable t) {
		if(t instanceof ViewerException){
			Bundle bundle = new Bundle();
			
			bundle.putString(TYPE, t.getClass().getSimpleName());
			
			bundle.putInt(EXCEPTION_CODE, ((ViewerException) t).getErrorCode().getCode());
			
			bundle.putString(MESSAGE, t.getMessage());
			
			bundle.putString(USER_FACING_ERROR, ((ViewerException) t).getUserFacingErrorMessage());
			
			return bundle;
		}
		
		return null;
	}

	@Override
	public Throwable bundleToObject(Bundle bundle) {
		return null;
	}

}
