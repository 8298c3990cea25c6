/*
 * Callback type whose onFontSize method does nothing unless a subclass overrides it.
 */
package com.callavo.pigtv.font;

public class FontCallback {

    public void onFontSize(int size) {

    }
}
