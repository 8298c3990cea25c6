/*
 * Describes one music item by id, name, singer and musicUrl. All four are Strings with getters
 * only and are null when not supplied.
 */
package com.callavo.pigtv.bean.shortvideo;

/**
 * 一首配乐
 */
public class MusicInfo {
    private String id;
    private String name;
    private String singer;
    private String musicUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
