/*
 * Shim for sign-in operations whose query always reports SUCCESS false, so OperationShim.query
 * gains neither results nor success from it; binding, actions and serialization are inherited.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.library.operation.SignIn;

import com.adobe.dps.sdk.ViewerSdkService;

import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class SignInShim extends OperationShim<SignIn> {

	public static String getName(){
		return "SignIn";
	}
	
	public SignInShim(ViewerSdkService.SdkBinder binder) {
		super(binder);
	}
	
	@Override
	public Bundle query(Bundle query) {
		Bundle sub_result = new Bundle();
		
		sub_result.putBoolean(SUCCESS, false);
		
		return sub_result;

	}

}
