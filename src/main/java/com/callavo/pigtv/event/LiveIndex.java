/*
 * Declares one private int field, value, which defaults to zero.
 */
package com.callavo.pigtv.event;

public class LiveIndex {
    private int value;
}
