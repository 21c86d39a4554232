/*
 * Tests the ad plugin over its Flutter channels with DartSide. It covers the app name, the consent
 * view shown fullscreen and its restored system UI flags, and interstitial loading and showing
 * with the custom targeting converted. It also covers banner platform views created through the
 * engine's registry. Replies and the calls Dart receives are compared as short strings.
 */
package de.cyrobex.flutteryieldloveads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.cmplibrary.R;
import com.yieldlove.adIntegration.AdFormats.YieldloveAdView;
import com.yieldlove.adIntegration.Yieldlove;

import de.tellavia.spa_news_app.DartSide;

import io.flutter.plugin.common.MethodCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlutteryieldloveadsPluginTest {
    private static final String CHANNEL = "de.cyrobex.flutteryieldloveads";
    /**
     * Interstitial calls and their callbacks use their own sub-channel.
     */
    private static final String INTERSTITIAL = CHANNEL + "/interstitial";

    private final DartSide dart = DartSide.start(null);
    /**
     * Holds the system UI visibility flags that the consent view changes.
     */
    private final View decor = dart.activity.getWindow().getDecorView();

    private static List<String> methods(List<MethodCall> calls) {
        List<String> methods = new ArrayList<>();
        // Method plus arguments unless they are a map, which adds nothing: "onAdLoaded null",
        // "onConsentUIReady true", "onConsentReady ".
        calls.forEach(call -> methods.add(call.method + " " + (call.arguments instanceof Map ? "" : call.arguments)));
        return methods;
    }

    /**
     * tags takes any value so the tests can check its conversion: a list keeps its strings joined
     * with commas, a string passes as is, and an Integer is rejected.
     */
    private static Map<String, Object> load(String adUnitId, Object tags) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("appName", "spa");
        arguments.put("adUnitId", adUnitId);
        arguments.put("contentUrl", "https://example.org/a");
        arguments.put("customTargeting", Map.of("section", "news", "tags", tags));
        return arguments;
    }

    private YieldloveAdView shownAd() {
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        // An interstitial being shown is the last child of the content view.
        View ad = content.getChildAt(content.getChildCount() - 1);
        return ad instanceof YieldloveAdView ? (YieldloveAdView) ad : null;
    }

    @Test
    public void setAppNameSetsTheApplicationName() {
        assertNull(dart.call(CHANNEL, "setAppName", Map.of("appName", "spa")));
        // setAppName stores the name on the Yieldlove singleton; setPrivacy is not implemented.
        assertEquals("spa", Yieldlove.INSTANCE.getAppName());
        assertEquals("notImplemented", dart.call(CHANNEL, "setPrivacy", null));
    }

    @Test
    public void showConsentShowsTheViewFullscreenAndRestoresTheFlags() {
        dart.call(CHANNEL, "setAppName", Map.of("appName", "spa"));
        List<MethodCall> received = dart.listen(CHANNEL);
        // Setting a known flag first shows that closing the view restores it.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        assertNull(dart.call(CHANNEL, "showConsent", null));
        View consent = (View) dart.activity.findViewById(R.id.accept_all_btn).getParent();
        // While shown, the view sits in the content view and the flags are replaced by FULLSCREEN
        // alone.
        assertEquals(dart.activity.findViewById(android.R.id.content), consent.getParent());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        assertEquals(List.of("onConsentUIReady true"), methods(received));

        // A second request while the view is shown gets the same view: nothing is added or saved again.
        dart.call(CHANNEL, "showConsent", null);
        assertEquals(1, methods(received).size());

        consent.findViewById(R.id.accept_all_btn).performClick();
        // Accept all sends the consent and the UI-finished call, removes the view and restores
        // LAYOUT_STABLE.
        assertEquals(List.of("onConsentUIReady true", "onConsentReady ", "onConsentUIFinished true"), methods(received));
        assertEquals(3, ((List<?>) received.get(1).argument("acceptedVendors")).size());
        assertEquals(3, ((List<?>) received.get(1).argument("acceptedCategories")).size());
        assertNull(consent.getParent());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }

    @Test
    public void showPrivacyManagerShowsTheConsentViewToo() {
        dart.call(CHANNEL, "setAppName", Map.of("appName", "spa"));
        List<MethodCall> received = dart.listen(CHANNEL);
        // The privacy manager opens the same consent view.
        assertNull(dart.call(CHANNEL, "showPrivacyManager", null));
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, decor.getSystemUiVisibility());
        dart.activity.findViewById(R.id.reject_all_btn).performClick();
        assertEquals(List.of("onConsentUIReady true", "onConsentReady ", "onConsentUIFinished true"), methods(received));
        assertEquals(List.of(), received.get(1).argument("acceptedVendors"));
        assertNull(dart.activity.findViewById(R.id.reject_all_btn));
        // Nothing was set before, so the restored flags are 0.
        assertEquals(0, decor.getSystemUiVisibility());
    }

    @Test
    public void consentWithoutAnAppNameFailsToOnError() {
        // Without an app name both requests reply null, add no view and each send onError.
        dart.call(CHANNEL, "setAppName", Map.of());
        List<MethodCall> received = dart.listen(CHANNEL);
        ViewGroup content = dart.activity.findViewById(android.R.id.content);
        int children = content.getChildCount();
        assertNull(dart.call(CHANNEL, "showConsent", null));
        assertNull(dart.call(CHANNEL, "showPrivacyManager", null));
        assertEquals(children, content.getChildCount());
        assertEquals(List.of("onError ", "onError "), methods(received));
    }

    @Test
    public void interstitialLoadsWithTheTargetingAndShows() {
        List<MethodCall> received = dart.listen(INTERSTITIAL);
        // By the time load replies null, onAdLoaded has arrived with null arguments.
        assertNull(dart.call(INTERSTITIAL, "load", load("/1234/news", List.of("a", "b", 3))));
        assertEquals(List.of("onAdLoaded null"), methods(received));
        assertNull(dart.call(INTERSTITIAL, "show", null));

        YieldloveAdView ad = shownAd();
        assertEquals("/1234/news", ad.getAdUnitId());
        // The tag list ["a", "b", 3] arrives as "a,b", with the number dropped.
        assertEquals(Map.of("section", "news", "tags", "a,b"), ad.getRequest().getCustomTargeting());
        assertEquals("https://example.org/a", ad.getRequest().getContentUrl());
        assertNull(dart.call(INTERSTITIAL, "dispose", null));
    }

    @Test
    public void interstitialFailures() {
        List<MethodCall> received = dart.listen(INTERSTITIAL);
        // Showing before a successful load fails with not_loaded_yet.
        assertEquals("error not_loaded_yet", dart.call(INTERSTITIAL, "show", null));
        // An Integer tags value gets the error reply before any callback is sent.
        assertEquals("error error", dart.call(INTERSTITIAL, "load", load("/1234/news", 3)));
        assertEquals(List.of(), received);

        dart.call(INTERSTITIAL, "load", load(null, "x"));
        assertEquals("onAdFailedToLoad", received.get(0).method);
        // A null ad unit id fails the load, and errorCode holds the failure message.
        assertEquals("No ad unit id", received.get(0).argument("errorCode"));
        assertEquals("error not_loaded_yet", dart.call(INTERSTITIAL, "show", null));
        assertNull(shownAd());
    }

    @Test
    public void bannerViewLoadsABannerOrFails() {
        // Listening starts before creation because each banner reports on its own channel named
        // after the view id.
        List<MethodCall> loaded = dart.listen(CHANNEL + "/banner_1");
        List<MethodCall> failed = dart.listen(CHANNEL + "/banner_2");
        // Created through the engine's registry under the banner view type, as Flutter would do
        // for view id 1.
        FrameLayout banner = (FrameLayout) dart.activity.getFlutterEngine().getPlatformViewRegistry()
                .createView(dart.activity, CHANNEL + "/banner", 1, load("/1234/top", "x")).getView();
        YieldloveAdView ad = (YieldloveAdView) banner.getChildAt(0);
        assertEquals("/1234/top", ad.getAdUnitId());
        assertEquals(Map.of("section", "news", "tags", "x"), ad.getRequest().getCustomTargeting());
        assertEquals(List.of("onAdLoaded null"), methods(loaded));

        FrameLayout empty = (FrameLayout) dart.activity.getFlutterEngine().getPlatformViewRegistry()
                .createView(dart.activity, CHANNEL + "/banner", 2, load("", "x")).getView();
        assertEquals(0, empty.getChildCount());
        assertEquals("onAdFailedToLoad", failed.get(0).method);
    }
}
