/*
 * Shim for sign-out operations that always answers query with SUCCESS false and no results, while
 * binding, actions and serialization come unchanged from OperationShim.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.library.operation.SignOut;

import com.adobe.dps.sdk.ViewerSdkService;

import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class SignOutShim extends OperationShim<SignOut> {

	public static String getName(){
		return "SignOut";
	}
	
	public SignOutShim(ViewerSdkService.SdkBinder binder) {
		super(binder);
	}
	
	@Override
	public Bundle query(Bundle query) {
		Bundle sub_result = new Bundle();
		
		sub_result.putBoolean(SUCCESS, false);
		
		return sub_result;
	}

}
