/*
 * Robolectric shadow of AndroidWebView's static callbacks, so the class runs in tests with these
 * bodies in place of the real ones. Every callback appends one space-separated line to calls, in
 * arrival order. For example, historyChanged(3, true, false) adds "historyChanged 3 true false". A
 * null url, description or message shows up as the word null. webView also keeps the WebView it is
 * handed, so a test can drive that view directly.
 */
package de.cyrobex.nativeside;

import android.webkit.WebView;

import de.cyrobex.Mobile.AndroidWebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Qt app's native side (the tests clear the record) for AndroidWebView: its native callbacks are recorded as "name handler values". */
@Implements(AndroidWebView.class)
public class ShadowAndroidWebView {
    public static final List<String> calls = new ArrayList<>();
    /**
     * Holds the last WebView passed to webView. None of these methods resets it, so it outlives
     * the test that set it unless a test clears it.
     */
    public static WebView view;

    @Implementation
    protected static void close(long handler) {
        calls.add("close " + handler);
    }

    @Implementation
    protected static void started(long handler, String url) {
        calls.add("started " + handler + " " + url);
    }

    @Implementation
    protected static void finished(long handler) {
        calls.add("finished " + handler);
    }

    @Implementation
    protected static void historyChanged(long handler, boolean backAllowed, boolean forwardAllowed) {
        calls.add("historyChanged " + handler + " " + backAllowed + " " + forwardAllowed);
    }

    @Implementation
    protected static void error(long handler, int code, String description) {
        calls.add("error " + handler + " " + code + " " + description);
    }

    @Implementation
    protected static void webView(long handler, WebView webView) {
        calls.add("webView " + handler);
        view = webView;
    }

    @Implementation
    protected static void swipe(long handler, int direction) {
        calls.add("swipe " + handler + " " + direction);
    }

    @Implementation
    protected static void message(long handler, String message) {
        calls.add("message " + handler + " " + message);
    }

}
