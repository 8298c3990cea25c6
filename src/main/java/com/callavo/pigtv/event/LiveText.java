/*
 * Holds one String fixed at construction and returned by getText; it has no setter.
 */
package com.callavo.pigtv.event;

public class LiveText {
    private String text;

    public LiveText(String text){
        this.text = text;
    }

    public String getText(){
        return text;
    }
}
