/*
 * Holds one page of a collection list as Gson fills it from the server's JSON; the snake_case keys
 * last_id and has_more are mapped onto lastId and hasMore.
 */
package com.sylario.sdk.net.model;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionListResult {
    private int code;
    private String message;
    private List<JsonObject> list;
    /**
     * Boxed, so a reply without last_id leaves it null rather than 0.
     */
    @SerializedName("last_id")
    private Long lastId;
    @SerializedName("has_more")
    private boolean hasMore;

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

    public Long getLastId() {
        return lastId;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
