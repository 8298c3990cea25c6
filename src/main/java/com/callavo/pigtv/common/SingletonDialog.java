package com.callavo.pigtv.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * getInstance keeps the instance it creates while later calls pass the same context. A call with a
 * different context replaces it with a dialog bound to that context.
 */
public class SingletonDialog extends Dialog {
    private static SingletonDialog instance;
    private static Context instanceContext;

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
        if (instance == null || instanceContext != context){
            instance = new SingletonDialog(context);
            instanceContext = context;
        }
        return instance;
    }
}
