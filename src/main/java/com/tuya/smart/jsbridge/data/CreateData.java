/*
 * Plain holder of a url string and an untyped data payload.
 */
package com.tuya.smart.jsbridge.data;

public class CreateData {
    public String url;
    public Object data;
}
