package com.callavo.pigtv.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * getInstance keeps the first instance it creates. Later calls ignore their context and return a
 * dialog bound to that first context.
 */
public class SingletonDialog extends Dialog {
    private static SingletonDialog instance;

    /**
     * The constructors are protected, so outside callers can obtain one only through getInstance
     * or a subclass.
     */
    protected SingletonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected SingletonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    protected SingletonDialog(Context context) {
        super(context);
    }

    public static SingletonDialog getInstance(Context context){
        if (instance == null){
            instance = new SingletonDialog(context);
        }
        return instance;
    }
}
