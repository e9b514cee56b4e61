/*
 * Each input line is a command word, optionally followed by one argument after the first space.
 * create, close and destroy print the response they return. show prints its answer whenever the
 * answer arrives. page hands a URL to the shown popup's client and loads the URL if the client
 * does not claim it. The main looper is drained after every line so queued dialog and bridge work
 * finishes before printing, and the host destroy event is sent once the file ends.
 */
package com.tuya.smart.jsbridge.jscomponent.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import unnamed.JSContext;

/** Plays the web container: runs each line of -Dcalls=FILE against plugin.popup and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class PopupExample {
    @Test
    public void run() throws Exception {
        JSContext context = new JSContext(Robolectric.buildActivity(Activity.class).setup().get());
        PopupJSComponent component = new PopupJSComponent(context);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // A limit of 2 keeps any spaces inside the argument, and a line without an argument
            // passes null.
            String[] call = line.trim().split(" ", 2);
            String arg = call.length > 1 ? call[1] : null;
            // An unknown command word leaves the answer null, which prints as null.
            Object answer = null;
            if (call[0].equals("create")) answer = component.create(arg);
            if (call[0].equals("show")) component.show(arg, ret -> System.out.println("  show answered " + ret));
            if (call[0].equals("close")) answer = component.close(arg);
            if (call[0].equals("destroy")) answer = component.destroy(arg);
            if (call[0].equals("page")) {
                WebView view = shownWebView();
                answer = view.getWebViewClient().shouldOverrideUrlLoading(view, arg);
                // A URL the client does not claim is loaded, as if the page itself had navigated
                // there.
                if (!(Boolean) answer) view.loadUrl(arg);
            }
            idle();
            System.out.println(line + " -> " + JSON.toJSONString(answer));
        }
        context.onHostDestroy();
    }

    static void idle() {
        // Runs every task queued on the main looper, including JSContext.post work and pending
        // fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static WebView shownWebView() {
        // PopupDialog sets the webview as the content view, so it is the first child of the latest
        // dialog's content frame.
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }
}
