/*
 * Gson fills code, message and list by field name; list stays null when the reply has no list key,
 * so reading it needs a null check.
 */
package com.sylario.sdk.net.model;

import com.google.gson.JsonObject;

import java.util.List;

public class PicQueryResult {
    private int code;
    private String message;
    private List<JsonObject> list;

    /**
     * The server answers code 200 on success.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<JsonObject> getList() {
        return list;
    }
}
