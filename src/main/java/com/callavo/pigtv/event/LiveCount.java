/*
 * Wraps one int value, set by the constructor and publicly writable afterward.
 */
package com.callavo.pigtv.event;

public class LiveCount {
    public int value;

    public LiveCount(int value){
        this.value = value;
    }
}
