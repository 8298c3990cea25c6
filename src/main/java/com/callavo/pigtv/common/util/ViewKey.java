/*
 * The int key is fixed at construction and stays valid after the View is collected; only getView
 * shows the collection, by returning null.
 */
package com.callavo.pigtv.common.util;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 以 View 的对象身份为键；只弱引用 View，View 被回收后 getView 为 null
 */
class ViewKey {

    private final int key;
    private final WeakReference<View> viewRef;

    ViewKey(View view) {
        this.key = System.identityHashCode(view);
        this.viewRef = new WeakReference<>(view);
    }

    int getKey() {
        return key;
    }

    View getView() {
        return viewRef.get();
    }
}
