/*
 * An InterruptedException subtype that only passes its detail message up.
 */
package com.callavo.pigtv.common;

public class CancelledException extends InterruptedException {

    public CancelledException(String detailMessage) {
        super(detailMessage);
    }

}
