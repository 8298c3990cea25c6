package com.callavo.pigtv.common.util;

import android.content.Context;

import com.callavo.pigtv.common.LocalDataStore;

/**
 * The app's channel (its UTM), as saved in the static info.
 */
public class StringResolver {

    public static String resolve(Context context) {
        return LocalDataStore.getInstance().getStaticInfo().channel;
    }
}
