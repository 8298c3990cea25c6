package com.callavo.pigtv.common.error;

/**
 * This class contains an error code and a descriptive message about what
 * went wrong.
 */
public class ApiException extends Exception {

    private int code = -1;
    private String message;

    /**
     * Creates an exception with no code and no message
     */
    public ApiException() {
    }

    /**
     * Create an exception with a code and a message
     */
    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.message = msg;
    }

    /**
     * Create an exception with a message and no code
     */
    public ApiException(String msg) {
        super(msg);
        this.message = msg;
    }


    /**
     * @return the error code, or -1 if none was given
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the error message
     */
    public String getErrorMessage() {
        return message;
    }

}
