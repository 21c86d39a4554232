/*
 * Exercises AndroidWebView through the WebView shadow. Loading hands the view to the native side.
 * Page events, errors, the cancel URL, the back key and flings become recorded reports tagged with
 * id 42, and after destroy the reports carry id 0.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.cyrobex.nativeside.ShadowAndroidWebView;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidWebView.class)
public class AndroidWebViewTest {
    /**
     * Emptied before the web view is built, since the record is static and shared across tests.
     */
    private final List<String> calls = ApeActivityTest.cleared(ShadowAndroidWebView.calls);
    private final AndroidWebView web = new AndroidWebView(ApeActivityTest.start().get(), 42);

    /**
     * Navigates first because load opens the last navigated URL, then returns the WebView the
     * shadow captured during load.
     */
    private WebView load() {
        web.navigate("https://example.org/start");
        web.load();
        return ShadowAndroidWebView.view;
    }

    /**
     * Only x varies, so the flings here differ only in their horizontal start and end.
     */
    private static MotionEvent at(float x) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0);
    }

    @Test
    public void loadHandsTheViewToNativeAndOpensTheNavigatedUrl() throws Exception {
        WebView view = load();
        assertEquals(List.of("webView 42"), calls);
        assertEquals("https://example.org/start", shadowOf(view).getLastLoadedUrl());
        // After load, navigate loads the URL into the view straight away.
        web.navigate("https://example.org/next");
        assertEquals("https://example.org/next", shadowOf(view).getLastLoadedUrl());

        // The object registered for JavaScript under the name ape, reached by reflection because
        // its type isn't named here.
        Object ape = shadowOf(view).getJavascriptInterface("ape");
        Method message = ape.getClass().getMethod("message", String.class);
        message.setAccessible(true);
        message.invoke(ape, "hello");
        assertEquals("message 42 hello", calls.get(1));
    }

    @Test
    public void pageEventsAndCancelReachNative() {
        WebView view = load();
        // Drops the webView report left by load.
        calls.clear();
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        web.navigate("https://example.org/page");
        ApeActivityTest.idle();
        // Each page event is followed by a historyChanged report carrying two flags.
        assertEquals(List.of("started 42 https://example.org/page", "historyChanged 42 false false",
                "finished 42", "historyChanged 42 false false"), calls);

        WebViewClient client = shadowOf(view).getWebViewClient();
        calls.clear();
        client.onReceivedError(view, -2, "host lookup", "https://example.org/x");
        // Only the cancel URL is taken over and reported as close; any other URL is left to the
        // WebView and reports nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "APE://Cancel"));
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.org/y"));
        assertEquals(List.of("error 42 -2 host lookup", "close 42"), calls);
    }

    @Test
    public void backKeyGoesBackOrClosesAndFlingsSwipe() {
        WebView view = load();
        calls.clear();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent release = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Without history both the press and the release are consumed, yet only one close is
        // recorded for the pair.
        assertTrue(web.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertTrue(web.onKey(view, KeyEvent.KEYCODE_BACK, release));
        shadowOf(view).setCanGoBack(true);
        // With history the pair calls goBack exactly once, as the invocation count below shows.
        assertTrue(web.onKey(view, KeyEvent.KEYCODE_BACK, back));
        assertTrue(web.onKey(view, KeyEvent.KEYCODE_BACK, release));
        // Other keys are not consumed.
        assertFalse(web.onKey(view, KeyEvent.KEYCODE_ENTER, back));
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // GestureListener is an inner class, so it needs the web instance to be created.
        AndroidWebView.GestureListener gestures = web.new GestureListener();
        // A leftward fling from 300 to 100 reports close; rightward ones report swipe, 4 for the
        // 200-pixel move and 2 for the 50-pixel move.
        gestures.onFling(at(300), at(100), -1000, 0);
        gestures.onFling(at(100), at(300), 1000, 0);
        gestures.onFling(at(100), at(150), 1000, 0);
        assertEquals(List.of("close 42", "swipe 42 4", "swipe 42 2"), calls);
    }

    @Test
    public void viewCallsActOnTheViewAndDestroyZeroesTheHandler() {
        WebView view = load();
        ShadowWebView shadow = shadowOf(view);
        web.loadHtml("<p>a</p>");
        assertEquals("<p>a</p>", shadow.getLastLoadData().data);
        // With a base URL, loadDataWithBaseURL is used; a null base falls back to plain loadData,
        // as the next call shows.
        web.loadHtml("<p>b</p>", "https://example.org/");
        assertEquals("https://example.org/", shadow.getLastLoadDataWithBaseURL().baseUrl);
        web.loadHtml("<p>c</p>", null);
        assertEquals("<p>c</p>", shadow.getLastLoadData().data);
        // Two history entries give goBack and goForward somewhere to move.
        shadow.pushEntryToHistory("https://example.org/1");
        shadow.pushEntryToHistory("https://example.org/2");
        web.goBack();
        web.goForward();
        web.reload();
        web.stop();
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals(1, shadow.getGoForwardInvocations());
        assertEquals(1, shadow.getReloadInvocations());

        web.destroy();
        assertTrue(shadow.wasDestroyCalled());
        calls.clear();
        // After destroy, reports carry id 0 and the back key is no longer consumed.
        shadow.getWebViewClient().onPageFinished(view, "https://example.org/");
        assertEquals("finished 0", calls.get(0));
        assertFalse(web.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
