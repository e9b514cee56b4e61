/*
 * Robolectric tests that drive the popup component's create, show, close and destroy calls with
 * relaxed-JSON argument strings, then check the shown webview, its client and the collected
 * answers. JUnit builds a new instance for each test, so every test has a fresh activity, context
 * and component, and popup ids start again at popId1. createAndShow creates a popup and shows it
 * with extra show fields appended. It then drains the main looper and returns the dialog's
 * webview.
 */
package com.tuya.smart.jsbridge.jscomponent.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.JSContext;

@RunWith(RobolectricTestRunner.class)
public class PopupJSComponentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final JSContext context = new JSContext(activity);
    private final PopupJSComponent component = new PopupJSComponent(context);
    private final List<Object> answers = new ArrayList<>();

    private WebView createAndShow(String show) {
        Object popupId = ((Map<?, ?>) component.create("{url:'https://a.example/p',data:{a:1}}").getData()).get("popupId");
        // answers::add is the show callback, so the list collects every answer in order.
        component.show("{popupId:'" + popupId + "'" + show + "}", answers::add);
        PopupExample.idle();
        return PopupExample.shownWebView();
    }

    @Test
    public void createLoadsTheUrlWithItsDataAndAnswersNewIds() {
        WebView view = createAndShow("");
        // Creating and showing already loads the URL with the Accept-Language header.
        // onPageFinished is called by hand, because Robolectric does not actually run page loads.
        assertEquals("https://a.example/p", shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).getLastAdditionalHttpHeaders().containsKey("Accept-Language"));
        view.getWebViewClient().onPageFinished(view, "https://a.example/p");
        assertEquals("window.popupData = {\"a\":1};", shadowOf(view).getLastEvaluatedJavascript());
        // The second create in this test gets popId2, so ids count up per component, and a create
        // without a url still returns an id.
        assertEquals("{popupId=popId2}", component.create("{}").getData().toString());
    }

    @Test
    public void showSizesThePopupAndAnswersWhatThePagePosts() {
        // Width 0.5 is a fraction of the screen, and the unset height falls back to the full
        // screen height.
        WebView view = createAndShow(",width:0.5");
        var screen = activity.getResources().getDisplayMetrics();
        // The layout set by setLayout is carried by the dialog window's decor view.
        var size = view.getRootView().getLayoutParams();
        assertEquals(screen.widthPixels / 2, size.width);
        assertEquals(screen.heightPixels, size.height);
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "popup://post?data=hi%20there"));
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "https://a.example/next"));
        assertEquals(List.of("hi there"), answers);
    }

    @Test
    public void closeDismissesAndStopsTheAnswers() {
        WebView view = createAndShow("");
        // After close, the fragment tagged popId1 is gone, and a late post adds no answer, so
        // closing also stops message routing for that id.
        assertTrue(component.close("{popupId:'popId1'}").isSuccess());
        PopupExample.idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("popId1"));
        view.getWebViewClient().shouldOverrideUrlLoading(view, "popup://post?data=late");
        assertTrue(answers.isEmpty());
    }

    @Test
    public void destroyDestroysThatWebView() {
        WebView view = createAndShow("");
        assertTrue(component.destroy("{popupId:'popId1'}").isSuccess());
        // A second destroy of the same id must not throw; its answer is not checked.
        component.destroy("{popupId:'popId1'}");
        PopupExample.idle();
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void hostDestroyDestroysEveryWebView() {
        WebView view = createAndShow("");
        WebView other = createAndShow("");
        // A single host destroy reaches the webviews of both popups through the lifecycle
        // listeners registered on the context.
        context.onHostDestroy();
        assertTrue(shadowOf(view).wasDestroyCalled() && shadowOf(other).wasDestroyCalled());
    }

    @Test
    public void aCallWithoutArgumentIsRefused() {
        for (Object answer : new Object[] {component.create(null), component.close(null), component.destroy(null)}) {
            // Every call made without an argument fails with RESPONSE_ARGS_INVALID (2). fastjson
            // orders the keys alphabetically and leaves out the null data field.
            assertEquals("{\"errorCode\":2,\"success\":false}", JSON.toJSONString(answer));
        }
    }
}
