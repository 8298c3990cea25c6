/*
 * Holds four independent boolean flags for a room, and all of them are false until set.
 */
package com.callavo.pigtv.bean.actroom;

public class ActRoomInfo {

    private boolean isOpen;
    private boolean isJionOpen;

    private boolean isAdmin;

    private boolean isAnchor;


    public boolean isOpen() {
        return isOpen;
    }

    /**
     * The setters drop the is prefix, following the JavaBean boolean pattern, so setOpen writes
     * isOpen and setJionOpen writes isJionOpen.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isJionOpen() {
        return isJionOpen;
    }

    public void setJionOpen(boolean jionOpen) {
        isJionOpen = jionOpen;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }
}
