/*
 * Holds one lazily created shared instance, reached through getInstance because the constructor is
 * private.
 */
package com.callavo.pigtv.level;

public class Registry {
    private static Registry instance;
    private Registry(){

    }
    public static Registry getInstance(){
        if(instance==null){
            instance = new Registry();
        }
        return instance;
    }

    public void setCount(int size) {
    }
}
