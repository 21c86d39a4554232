/*
 * Starts the Flutter activity through DartSide, asks the plugin channel for its initial link and
 * switches the theme to dark, printing each reply and the resulting navigation bar color.
 */
package de.tellavia.spa_news_app;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the Flutter app from its launcher intent and plays the Dart side briefly: mvn -q -Pexample test -Dtest=FlutterAppStart */
@RunWith(RobolectricTestRunner.class)
public class FlutterAppStart {
    private static final String CHANNEL = "de.cyrobex.ams/channel";

    @Test
    public void start() {
        DartSide dart = DartSide.start(null);
        System.out.println("started " + dart.activity.getClass().getName());
        System.out.println("initialLink -> \"" + dart.call(CHANNEL, "initialLink", null) + "\"");
        System.out.println("setTheme {theme: dark} -> " + dart.call(CHANNEL, "setTheme", Map.of("theme", "dark")));
        // Zero-padded to eight hex digits so the alpha byte of the ARGB color shows too.
        System.out.printf("navigation bar #%08X%n", dart.activity.getWindow().getNavigationBarColor());
    }
}
