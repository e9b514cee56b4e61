/*
 * A failed response that adds an integer code; the tests expect a call without an argument to
 * serialize as errorCode 2 with success false.
 */
package com.tuya.smart.jsbridge.data;

public class ErrorResponseData extends ResponseData {
    public static final int RESPONSE_WEB_CONTAINER_INVALID = 1;
    public static final int RESPONSE_ARGS_INVALID = 2;

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
