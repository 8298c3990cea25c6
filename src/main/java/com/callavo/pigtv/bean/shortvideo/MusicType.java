/*
 * Pairs an id with an mtype text, both read-only Strings.
 */
package com.callavo.pigtv.bean.shortvideo;

/**
 * 配乐类型
 */
public class MusicType {
    private String id;
    private String mtype;

    public String getId() {
        return id;
    }

    public String getMtype() {
        return mtype;
    }
}
