/*
 * A WebView that turns JavaScript on in its constructor, so a page can run scripts from its first
 * load.
 */
package com.tuya.smart.jsbridge.view;

import android.content.Context;
import android.webkit.WebView;

public class TuyaWebview extends WebView {
    public TuyaWebview(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
