/*
 * Holds a reply with no payload, only a status code and message; a missing code reads as 0, which
 * isSuccess rejects.
 */
package com.sylario.sdk.net.model;

public class RecordResult {
    private int code;
    private String message;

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
}
