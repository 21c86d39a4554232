/*
 * Robolectric tests of MainActivity through DartSide. They check which plugins answer on the
 * engine and how launch and later VIEW links are rewritten and delivered over the method and event
 * channels. They also check how the navigation bar colour follows a theme set from Dart, or the
 * night mode when no theme is set. Each test starts its own activity.
 */
package de.tellavia.spa_news_app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;

import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String CHANNEL = "de.cyrobex.ams/channel";
    private static final String EVENTS = "de.cyrobex.ams/events";
    private static final int LIGHT = Color.parseColor("#F2F2F2");

    private static int navigationBar(DartSide dart) {
        return dart.activity.getWindow().getNavigationBarColor();
    }

    @Test
    public void startRegistersBothPluginsOnTheEngine() {
        DartSide dart = DartSide.start(null);
        assertEquals("7.4.3", dart.call("de.cyrobex.flutter_sourcepoint", "version", null));
        assertEquals(null, dart.call("de.cyrobex.flutteryieldloveads", "setAppName", Map.of("appName", "spa")));
        // No plugin registers this channel, so it answers notImplemented; the destroy test expects
        // the same answer from the detached plugins.
        assertEquals("notImplemented", dart.call("de.cyrobex.unknown", "version", null));
    }

    @Test
    public void destroyDetachesBothPluginsFromTheEngine() {
        DartSide dart = DartSide.start(null);
        // destroy runs onDestroy, which detaches the plugins, so the same calls then find no
        // handler.
        dart.controller.destroy();
        assertEquals("notImplemented", dart.call("de.cyrobex.flutter_sourcepoint", "version", null));
        assertEquals("notImplemented", dart.call("de.cyrobex.flutteryieldloveads", "setAppName", Map.of("appName", "spa")));
    }

    @Test
    public void initialLinkIsTheLaunchLinkAsHttpsOrEmpty() {
        assertEquals("https://news/1", DartSide.start("spa://news/1").call(CHANNEL, "initialLink", null));
        assertEquals("", DartSide.start(null).call(CHANNEL, "initialLink", null));
    }

    @Test
    public void setThemeColoursTheNavigationBar() {
        DartSide dart = DartSide.start(null);
        assertEquals(LIGHT, navigationBar(dart));
        // setTheme answers true, and dark turns the bar black.
        assertEquals(true, dart.call(CHANNEL, "setTheme", Map.of("theme", "dark")));
        assertEquals(Color.BLACK, navigationBar(dart));
        dart.call(CHANNEL, "setTheme", Map.of("theme", "light"));
        assertEquals(LIGHT, navigationBar(dart));
    }

    @Test
    @Config(qualifiers = "night")
    public void otherOrNoThemeFollowsTheNightMode() {
        DartSide dart = DartSide.start(null);
        assertEquals(Color.BLACK, navigationBar(dart));
        dart.call(CHANNEL, "setTheme", Map.of("theme", "light"));
        // sepia is not a known theme, yet it still answers true and counts as no theme. Night mode
        // then decides, so the bar is black again after light.
        assertEquals(true, dart.call(CHANNEL, "setTheme", Map.of("theme", "sepia")));
        assertEquals(Color.BLACK, navigationBar(dart));
        dart.call(CHANNEL, "setTheme", Map.of("theme", "light"));
        // A null theme is handled like an unknown one. singletonMap is used because Map.of rejects
        // null values.
        dart.call(CHANNEL, "setTheme", Collections.singletonMap("theme", null));
        assertEquals(Color.BLACK, navigationBar(dart));
    }

    @Test
    public void deepLinksReachDartOnlyWhileItListens() {
        DartSide dart = DartSide.start("spa://news/1");
        List<MethodCall> events = dart.listen(EVENTS);
        // Dart's listen on the event channel has to come first; only after it does a new intent
        // reach events.
        dart.call(EVENTS, "listen", null);
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("spa://a/b")));
        assertEquals(1, events.size());
        assertEquals("success", events.get(0).method);
        assertEquals("https://a/b", events.get(0).arguments);
        // The delivered link also replaces what initialLink answers.
        assertEquals("https://a/b", dart.call(CHANNEL, "initialLink", null));

        dart.call(EVENTS, "cancel", null);
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("spa://c/d")));
        assertEquals(1, events.size());
        assertEquals("https://a/b", dart.call(CHANNEL, "initialLink", null));
    }

    @Test
    public void nightModeChangeRecoloursTheBarOnlyWithoutATheme() {
        DartSide dart = DartSide.start(null);
        Configuration night = new Configuration(dart.activity.getResources().getConfiguration());
        // Clears only the night bits of uiMode and sets NIGHT_YES, keeping the other mode bits.
        night.uiMode = (night.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | Configuration.UI_MODE_NIGHT_YES;
        dart.controller.configurationChange(night);
        assertEquals(Color.BLACK, navigationBar(dart));

        DartSide themed = DartSide.start(null);
        themed.call(CHANNEL, "setTheme", Map.of("theme", "light"));
        // With a theme set from Dart, the night mode change no longer recolours the bar, so it
        // stays LIGHT.
        themed.controller.configurationChange(night);
        assertEquals(LIGHT, navigationBar(themed));
    }
}
