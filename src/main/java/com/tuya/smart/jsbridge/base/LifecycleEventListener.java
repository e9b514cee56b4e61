/*
 * Host lifecycle hooks; JSContext forwards onHostDestroy to every listener registered with it.
 */
package com.tuya.smart.jsbridge.base;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();

    void onHostStop();
}
