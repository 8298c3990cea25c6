/*
 * Looks up an item by list position and declares two type constants, 1 and 2.
 */
package com.callavo.pigtv.portal.callback;

public interface ItemProvider {

    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    Object getItem(int position);
}
