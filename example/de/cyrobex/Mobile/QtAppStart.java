/*
 * Runs ApeActivity from the launcher intent under Robolectric with the web view shadow, then
 * drives one AndroidWebView through a load, a page load and a second navigation, and prints what
 * reached the native side.
 */
package de.cyrobex.Mobile;

import static org.robolectric.Shadows.shadowOf;

import de.cyrobex.nativeside.ShadowAndroidWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Starts the Qt app from its launcher intent and plays its native side briefly with an AndroidWebView:
 * mvn -q -Pexample test -Dtest=QtAppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidWebView.class)
public class QtAppStart {
    @Test
    public void start() {
        ApeActivity activity = ApeActivityTest.start().get();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName() + " and " + activity.getClass().getName());
        AndroidWebView web = new AndroidWebView(activity, 1);
        web.navigate("https://example.org/");
        // load opens the URL navigated to just before, so navigate must come first.
        web.load();
        shadowOf(ShadowAndroidWebView.view).performSuccessfulPageLoadClientCallbacks();
        web.navigate("https://example.org/news");
        // Runs work queued on the main looper so its reports are recorded before they are printed.
        ApeActivityTest.idle();
        ShadowAndroidWebView.calls.forEach(call -> System.out.println("native <- " + call));
    }
}
