/*
 * Single-method sink for one asynchronous return value of type T.
 */
package com.tuya.smart.jsbridge.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
