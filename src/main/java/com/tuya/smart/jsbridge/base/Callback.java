/*
 * Callback that takes any number of message values; DataBus delivers its posts through it.
 */
package com.tuya.smart.jsbridge.base;

public interface Callback {
    void onCallback(Object... msg);
}
