/*
 * Logs, on each broadcast it receives, whether NetworkUtils reports the device as online.
 * Instances are created without the graph, both by the platform and by NetworkUtils, so the
 * constructor injects the fields itself.
 */
package au.edu.telsavan.anureporter.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import au.edu.telsavan.anureporter.MainApplication;
import au.edu.telsavan.anureporter.debug.log.DpsLog;
import au.edu.telsavan.anureporter.debug.log.DpsLogCategory;

import javax.inject.Inject;

/** Logs each change of connectivity while the network state is monitored. */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {
    @Inject NetworkUtils _networkUtils;

    public ConnectivityBroadcastReceiver() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The online state is read when the broadcast arrives, not from the intent.
        DpsLog.i(DpsLogCategory.NETWORK, "Connectivity changed, online: %s", _networkUtils.isOnline());
    }
}
