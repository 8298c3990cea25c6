/*
 * Holds an on flag and three URL strings, each with a plain getter and setter; toString prints all
 * four in one line.
 */
package com.callavo.pigtv.bean.roulette;

public class RouletteInfo {

    private boolean on;
    private String urllist;
    private String urlSet;
    private String urlUser;

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public String getUrllist() {
        return urllist;
    }

    public void setUrllist(String urllist) {
        this.urllist = urllist;
    }

    public String getUrlSet() {
        return urlSet;
    }

    public void setUrlSet(String urlSet) {
        this.urlSet = urlSet;
    }

    public String getUrlUser() {
        return urlUser;
    }

    public void setUrlUser(String urlUser) {
        this.urlUser = urlUser;
    }

    /**
     * String fields are wrapped in single quotes, so a null field prints as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "RouletteInfo{" +
                "on=" + on +
                ", urllist='" + urllist + '\'' +
                ", urlSet='" + urlSet + '\'' +
                ", urlUser='" + urlUser + '\'' +
                '}';
    }
}
