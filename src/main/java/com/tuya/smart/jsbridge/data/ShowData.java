/*
 * Public fields that describe how to show a popup: its id, size, position and mask options.
 */
package com.tuya.smart.jsbridge.data;

public class ShowData {
    public String popupId;
    public float width;
    public float height;
    public String position;
    public boolean mask;
    public boolean maskClosable;
    public boolean transparent;
}
