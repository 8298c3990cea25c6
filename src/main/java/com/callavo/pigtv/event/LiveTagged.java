/*
 * Pairs a title with a boolean flag, both set in the constructor and replaceable through setters;
 * the boolean getter is named getFlagged rather than isFlagged.
 */
package com.callavo.pigtv.event;

public class LiveTagged {
    private String title;
    private boolean flagged;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean getFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public LiveTagged(String title, boolean flagged){
        this.title = title;
        this.flagged = flagged;
    }
}
