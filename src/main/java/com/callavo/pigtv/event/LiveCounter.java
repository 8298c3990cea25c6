/*
 * Holds an int count that is set at construction and replaced through setCount; the
 * package-private field is also writable within the package.
 */
package com.callavo.pigtv.event;

public class LiveCounter {
    int count;

    public LiveCounter(int count){
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
