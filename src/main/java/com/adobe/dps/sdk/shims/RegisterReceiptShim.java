/*
 * Shim for receipt-registration operations that inherits OperationShim's binding, actions and
 * serialization but answers every query with SUCCESS false and no results.
 */
package com.adobe.dps.sdk.shims;

import android.os.Bundle;

import au.edu.telsavan.anureporter.library.operation.RegisterReceipt;

import com.adobe.dps.sdk.ViewerSdkService;

import static com.adobe.dps.sdk.ViewerSdkService.SUCCESS;

public class RegisterReceiptShim extends OperationShim<RegisterReceipt> {

	public static String getName(){
		return "RegisterReceipt";
	}
	
	public RegisterReceiptShim(ViewerSdkService.SdkBinder binder) {
		super(binder);
	}
	
	@Override
	public Bundle query(Bundle query) {
		Bundle sub_result = new Bundle();
		
		sub_result.putBoolean(SUCCESS, false);
		
		return sub_result;

	}

}
