/*
 * Wraps one String set at construction and exposed read-only through getText.
 */
package com.callavo.pigtv.event;

public class LiveLabel {
    private String text;

    public LiveLabel(String text){
        this.text = text;
    }

    public String getText(){
        return text;
    }
}
