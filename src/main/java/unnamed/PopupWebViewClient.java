/*
 * onPageFinished runs after every completed load, so the data is assigned again on each navigation
 * inside the popup. URLs other than the post URL return false and are left for the WebView to
 * load.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;

/** Gives the popup page window.popupData; posts what it sends to popup://post?data= */
public class PopupWebViewClient extends WebViewClient {
    private final PopupWebViewConfig mConfig;

    public PopupWebViewClient(PopupWebViewConfig config) {
        mConfig = config;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // For the data {a:1} this runs window.popupData = {"a":1}; in the page.
        view.evaluateJavascript("window.popupData = " + JSON.toJSONString(mConfig.data) + ";", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if ("popup".equals(uri.getScheme()) && "post".equals(uri.getHost())) {
            // getQueryParameter decodes the value, so data=hi%20there is posted as "hi there", and
            // a missing data parameter posts null. DataBus drops the message when no callback is
            // registered for this id.
            mConfig.dataBus.post(mConfig.popupId, uri.getQueryParameter("data"));
            // Returning true keeps the WebView from trying to navigate to the popup URL.
            return true;
        }
        return false;
    }
}
