/*
 * Callback interface that receives a rectangle as four int edges: left, top, right and bottom.
 */
package com.callavo.pigtv.listener;

public interface QuadIntListener {
    void onBounds(int left, int top, int right, int bottom);
}
