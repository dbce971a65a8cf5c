package com.adobe.dps.sdk;

import android.os.Bundle;

interface IBindingListener {
    void onUpdate(in Bundle update);
    String getId();
}
