/*
 * Holds a single int value that is set at construction.
 */
package com.callavo.pigtv.gift;

public class Token {

    private int value;

    public Token(int value) {
        this.value = value;
    }

}
