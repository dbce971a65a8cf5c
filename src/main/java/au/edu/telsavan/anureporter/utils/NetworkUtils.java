/*
 * Reports whether an active network is connected, and keeps at most one connectivity receiver
 * registered at a time. monitorNetworkState and stopMonitoringNetworkState share the instance lock
 * and the _receiver field, so a monitor call, a stop call and a second monitor call leave exactly
 * one registration.
 */
package au.edu.telsavan.anureporter.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkUtils {
    @Inject ConnectivityManager _connectivityManager;

    private ConnectivityBroadcastReceiver _receiver;

    @Inject
    public NetworkUtils() {
    }

    public boolean isOnline() {
        NetworkInfo info = _connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** Starts listening for connectivity changes on the given context. */
    public synchronized void monitorNetworkState(Context context) {
        // A second monitor call is ignored while a receiver is still registered.
        if (_receiver == null) {
            _receiver = new ConnectivityBroadcastReceiver();
            context.registerReceiver(_receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void stopMonitoringNetworkState(Context context) {
        if (_receiver != null) {
            context.unregisterReceiver(_receiver);
            // Clearing the field lets a later monitor call register a fresh receiver.
            _receiver = null;
        }
    }
}
