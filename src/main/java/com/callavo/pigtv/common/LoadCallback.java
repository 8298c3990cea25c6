/*
 * Callback pair for loaders: onDataLoaded delivers a raw list, and onLoadFinished signals the end.
 */
package com.callavo.pigtv.common;

import java.util.List;

public interface LoadCallback {
    public void onDataLoaded(List data);

    public void onLoadFinished();
}
