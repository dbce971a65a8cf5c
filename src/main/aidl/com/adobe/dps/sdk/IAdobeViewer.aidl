package com.adobe.dps.sdk;

import android.os.Bundle;
import com.adobe.dps.sdk.IBindingListener;

interface IAdobeViewer {
    Bundle initialize(in Bundle clientDetails);
    Bundle query(String type, in Bundle queryParams);
    Bundle bind(String ipc_id, IBindingListener listener);
    Bundle unbind(String ipc_id, IBindingListener listener);
    Bundle action(String ipc_id, String action, in Bundle params);
}
