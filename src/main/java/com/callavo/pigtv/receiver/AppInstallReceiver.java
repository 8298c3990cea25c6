/*
 * Reacts to a package broadcast by logging and showing a toast. When the action is a package
 * replacement, it reads the channel value stored under the "cztchannel" key through ChannelUtils
 * and writes that value back.
 */
package com.callavo.pigtv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.callavo.pigtv.common.util.ChannelUtils;
import com.callavo.pigtv.common.util.LogUtils;

/**
 * app安装的接收器
 */
public class AppInstallReceiver extends BroadcastReceiver {
    private static final String CHANNEL_KEY = "cztchannel";
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logInfo(this,"hahahahhahaha");
        Toast.makeText(context,"xxxxoooo",Toast.LENGTH_LONG).show();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
            Toast.makeText(context,"app重新安装了",Toast.LENGTH_LONG).show();

            String channel = ChannelUtils.readChannel(context, CHANNEL_KEY);
            // A null or empty channel skips the write, so a missing value never replaces the
            // stored one.
            if (!TextUtils.isEmpty(channel)){
                ChannelUtils.writeChannel(context, channel);
            }
        }
    }
}
