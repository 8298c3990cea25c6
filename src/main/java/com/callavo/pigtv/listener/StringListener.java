/*
 * Single-method callback interface that hands one String value to its implementer.
 */
package com.callavo.pigtv.listener;

public interface StringListener {
    void onValue(String value);
}
