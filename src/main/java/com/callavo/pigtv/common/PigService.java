/*
 * Service that watches connectivity broadcasts while it runs, registering its receiver in onCreate
 * and removing it in onDestroy. On each change it posts a Boolean availability flag through
 * ClientHolder's client and drives the IM connection. A network coming up makes ImConnection2
 * reconnect, except on the first available broadcast, and losing the network disconnects it.
 */
package com.callavo.pigtv.common;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.alvotro.commonlib.client.ClientHolder;
import com.callavo.pigtv.im.ImConnection2;
import com.callavo.pigtv.common.util.LogUtils;

public class PigService extends Service{

    private static final String TAG = PigService.class.getSimpleName();
    private ConnectivityReceiver receiver;
    /**
     * Only ever 1 or 2, and held per service instance, so a recreated service skips its first
     * reconnect again.
     */
    private int connectionCount = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.logInfo(PigService.TAG,"PigService created");
        registerNetReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetReceiver();
    }

    private void registerNetReceiver(){
        // The null check stops a second call from registering a duplicate receiver.
        if(receiver==null){
            receiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            // Same action string as ConnectivityManager.CONNECTIVITY_ACTION.
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(receiver,filter);
        }
    }
    private void unregisterNetReceiver(){
        if(receiver!=null){
            unregisterReceiver(receiver);
            // Cleared so a later register call can create a fresh receiver.
            receiver = null;
        }
    }


    private class ConnectivityReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")){
                // Queried fresh on each broadcast; a null active network counts as disconnected.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if(networkInfo!=null && networkInfo.isAvailable()){
                    LogUtils.logInfo(TAG,"net available");
                    // Posted on every broadcast with a network, including the first, so
                    // subscribers hear about availability even when no reconnect happens.
                    ClientHolder.getClient().post(new Boolean(true));
                    // the first connectivity broadcast only counts; later ones reconnect
                    if(connectionCount==1){
                        connectionCount++;
                    }else{
                        ImConnection2.getInstance().connect();
                    }
                    if(networkInfo.getType()==ConnectivityManager.TYPE_WIFI ||
                            networkInfo.getType()==ConnectivityManager.TYPE_ETHERNET){

                    }else if(networkInfo.getType()==ConnectivityManager.TYPE_MOBILE){

                    }

                }else{
                    LogUtils.logInfo(TAG,"net disconnect");
                    ClientHolder.getClient().post(new Boolean(false));
                    // Every loss of network disconnects. connectionCount is not reset, so the next
                    // available broadcast reconnects.
                    ImConnection2.getInstance().disconnect();
                }
            }
        }
    }
}
