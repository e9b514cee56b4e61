/*
 * Lets page JavaScript manage popup web views: create builds and loads a web view and returns a
 * generated popup id, show puts that web view in a dialog sized from screen fractions and relays
 * results to a completion handler, close dismisses the dialog, and destroy tears the web view
 * down. The popup id links the pieces, serving as the web view map key, the DataBus registration
 * key and the dialog fragment tag. UI work is posted through the context, so each call returns
 * before its effect runs. Create must come before show, and onHostDestroy destroys every stored
 * web view.
 */
package com.tuya.smart.jsbridge.jscomponent.plugin;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;

import com.alibaba.fastjson.JSONObject;
import com.tuya.smart.jsbridge.base.Callback;
import com.tuya.smart.jsbridge.base.LifecycleEventListener;
import com.tuya.smart.jsbridge.data.CreateData;
import com.tuya.smart.jsbridge.data.ErrorResponseData;
import com.tuya.smart.jsbridge.data.ResponseData;
import com.tuya.smart.jsbridge.data.ShowData;
import com.tuya.smart.jsbridge.dsbridge.CompletionHandler;
import com.tuya.smart.jsbridge.view.TuyaWebview;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.BaseJSComponent;
import unnamed.DataBus;
import unnamed.JSContext;
import unnamed.PopupDialog;
import unnamed.PopupWebViewClient;
import unnamed.PopupWebViewConfig;
import unnamed.WebViewHeaders;

/**
 * dsbridge plugin.popup implementation.<br/>
 */
public class PopupJSComponent extends BaseJSComponent implements
        LifecycleEventListener {

    public static final String POP_ID_PREFIX = "popId";

    /**
     * Counter behind popup ids; it is incremented before use, so the first id is "popId1", then
     * "popId2", and ids are not reused within one component.
     */
    private AtomicInteger mIndex = new AtomicInteger();

    /**
     * Created web views by popup id; entries are added and removed only inside runnables posted
     * through the context.
     */
    private HashMap<String, TuyaWebview> mPopWebViewMap = new HashMap<>();

    /**
     * Shared between every popup's web view client config and the show callbacks, keyed by popup
     * id.
     */
    private DataBus mSimpleDataBus;

    public PopupJSComponent(JSContext context) {
        super(context);
        mSimpleDataBus = new DataBus();

        // Passes itself, as a LifecycleEventListener, to the context so the onHost callbacks below
        // can be delivered.
        context.register(this);
    }

    @Override
    public String getName() {
        return "plugin.popup";
    }

    @JavascriptInterface
    public ResponseData create(Object msg) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        if (msg != null && mContext != null) {
            // The id is generated and returned right away, but the web view is built and stored
            // only when the posted runnable runs.
            final CreateData createData = JSONObject.parseObject(msg.toString(), CreateData.class);
            mIndex.incrementAndGet();
            final String popupId = POP_ID_PREFIX + mIndex;
            mContext.post(new Runnable() {
                @Override
                public void run() {
                    final TuyaWebview appView = new TuyaWebview(mContext);
                    appView.setWebViewClient(new PopupWebViewClient(new PopupWebViewConfig(popupId, createData.data, mContext.getActivity(), mSimpleDataBus)));
                    appView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                            // Returning false leaves console messages to the default
                            // WebChromeClient handling.
                            return false;
                        }
                    });
                    appView.loadUrl(createData.url, WebViewHeaders.get());
                    // Storing under popupId is what lets show, close and destroy find this web
                    // view later.
                    mPopWebViewMap.put(popupId, appView);
                }
            });

            HashMap<String, String> ret = new HashMap<>(1);
            ret.put("popupId", popupId);
            responseData.setData(ret);
        } else {
            ErrorResponseData errorResponseData = new ErrorResponseData();
            // When both msg and context are null the container error wins; msg null with a live
            // context gives the argument error.
            errorResponseData.setErrorCode(mContext == null ? ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID : ErrorResponseData.RESPONSE_ARGS_INVALID);
            responseData = errorResponseData;
        }
        return responseData;
    }

    @JavascriptInterface
    public void show(Object msg, final CompletionHandler handler) {
        if (msg != null) {
            final ShowData data = JSONObject.parseObject(msg.toString(), ShowData.class);
            if (mContext != null && mContext.getActivity() != null && data != null && !TextUtils.isEmpty(data.popupId)) {
                // Registered before the dialog is posted, so the callback exists by the time the
                // popup can send results; callbacks with no arguments are ignored.
                mSimpleDataBus.register(data.popupId, new Callback() {
                    @Override
                    public void onCallback(Object... msg) {
                        if (msg != null && msg.length > 0) {
                            handler.complete(msg[0]);
                        }
                    }
                });

                mContext.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPopWebViewMap.containsKey(data.popupId)) {
                            FragmentManager fragmentManager = mContext.getActivity().getFragmentManager();
                            // An existing dialog with this tag is dismissed first, so showing the
                            // same id twice leaves one dialog.
                            DialogFragment fragmentByTag = (DialogFragment) fragmentManager.findFragmentByTag(data.popupId);
                            if (fragmentByTag != null) {
                                fragmentByTag.dismiss();
                            }

                            PopupDialog dialogFragment = new PopupDialog();
                            // A width or height of 0 means the full screen dimension; otherwise it
                            // is a fraction, e.g. 0.5 on a 1080-pixel-wide screen gives 540, with
                            // the int cast truncating.
                            int width = data.width == 0 ?
                                    mContext.getResources().getDisplayMetrics().widthPixels :
                                    (int) (mContext.getResources().getDisplayMetrics().widthPixels * data.width);
                            int height = data.height == 0 ?
                                    mContext.getResources().getDisplayMetrics().heightPixels :
                                    (int) (mContext.getResources().getDisplayMetrics().heightPixels * data.height);
                            dialogFragment.show(fragmentManager, new PopupDialog.Builder().position(data.position)
                                    .height(height)
                                    .width(width)
                                    .mask(data.mask)
                                    .maskClosable(data.maskClosable)
                                    .transparent(data.transparent)
                                    .popupId(data.popupId)
                                    .webView(mPopWebViewMap.get(data.popupId)));

                            // Dismissal, whether from close, a mask tap or a re-show, unregisters
                            // the callback; a later show registers a new one.
                            dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mSimpleDataBus.unregister(data.popupId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public ResponseData close(Object msg) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        // If the activity is missing with a valid msg, the error code is the argument error, since
        // only mContext decides the code.
        if (mContext != null && mContext.getActivity() != null && msg != null) {
            JSONObject jsonObject = JSONObject.parseObject(msg.toString());
            final String popupId = jsonObject.getString("popupId");
            mContext.post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(popupId)) {
                        FragmentManager fragmentManager = mContext.getActivity().getFragmentManager();
                        DialogFragment fragmentByTag = (DialogFragment) fragmentManager.findFragmentByTag(popupId);
                        if (fragmentByTag != null) {
                            fragmentByTag.dismiss();
                        }
                    }
                }
            });
        } else {
            ErrorResponseData errorResponseData = new ErrorResponseData();
            errorResponseData.setErrorCode(mContext == null ? ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID : ErrorResponseData.RESPONSE_ARGS_INVALID);
            responseData = errorResponseData;
        }
        return responseData;
    }

    /**
     * Removes and destroys the web view for the id, after which show for that id does nothing.
     */
    @JavascriptInterface
    public ResponseData destroy(Object msg) {
        ResponseData responseData = new ResponseData();
        responseData.setSuccess(true);
        if (msg != null) {
            JSONObject jsonObject = JSONObject.parseObject(msg.toString());
            final String popupId = jsonObject.getString("popupId");
            // An empty or unknown popupId still yields a success response with no action.
            if (!TextUtils.isEmpty(popupId) && mPopWebViewMap.containsKey(popupId)) {
                mContext.post(new Runnable() {
                    @Override
                    public void run() {
                        // The remove happens in the posted runnable, so a destroy already queued
                        // for the same id finds null and skips.
                        TuyaWebview webView = mPopWebViewMap.remove(popupId);
                        if (webView != null) {
                            webView.destroy();
                        }
                    }
                });
            }
        } else {
            ErrorResponseData errorResponseData = new ErrorResponseData();
            // Reached only when msg is null.
            errorResponseData.setErrorCode(mContext == null ? ErrorResponseData.RESPONSE_WEB_CONTAINER_INVALID : ErrorResponseData.RESPONSE_ARGS_INVALID);
            responseData = errorResponseData;
        }
        return responseData;
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        // Destroys each stored web view; the map entries themselves are not removed here.
        if (mPopWebViewMap.size() > 0) {
            for (Map.Entry<String, TuyaWebview> entry : mPopWebViewMap.entrySet()) {
                entry.getValue().destroy();
            }
        }
    }

    @Override
    public void onHostStop() {

    }
}
