/*
 * Connects a Flutter engine to Android deep links and navigation bar styling. On creation it
 * records the launching link with the app scheme rewritten to https, and Dart can fetch it through
 * the method channel. Later view intents are pushed to Dart as events through a receiver that
 * exists only while Dart listens on the event channel. Dart can also set a theme name that fixes
 * the navigation bar to light or black. A null theme makes the bar follow the system night mode,
 * including on configuration changes.
 */
package de.tellavia.spa_news_app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.ryanheise.audioservice.AudioServiceActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends AudioServiceActivity {

    public static final String TAG = "SpaMainActivity";

    private static final String CHANNEL = "de.cyrobex.ams/channel";
    private static final String EVENTS = "de.cyrobex.ams/events";
    private static final String METHOD_INITIAL_LINK = "initialLink";
    private static final String METHOD_SET_THEME = "setTheme";
    private static final String APP_SCHEME = "spa://";
    private static final String LIGHT_COLOR = "#F2F2F2";

    /**
     * Last theme sent from Dart. While it is null, onConfigurationChanged recolors the navigation
     * bar to match the system night mode.
     */
    private String currentTheme;

    private String startString = "";
    /**
     * Non-null only between onListen and onCancel, so onNewIntent forwards links only while Dart
     * is listening.
     */
    private BroadcastReceiver linksReceiver;


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);


        // Only initialLink and setTheme are answered. initialLink returns the current startString,
        // and setTheme applies the "theme" argument and returns true.
        new MethodChannel(flutterEngine.getDartExecutor(), CHANNEL)
                .setMethodCallHandler((call, result) -> {
                    Log.d(TAG, "method call: " + call.method + " startstring:" + startString);
                    if (call.method.equals(METHOD_INITIAL_LINK)) {
                        result.success(startString);
                    } else if (call.method.equals(METHOD_SET_THEME)) {
                        setAppTheme(call.argument("theme"));
                        result.success(true);
                    }
                });

        new EventChannel(flutterEngine.getDartExecutor(), EVENTS).setStreamHandler(
                new EventChannel.StreamHandler() {
                    @Override
                    public void onListen(Object args, final EventChannel.EventSink events) {
                        // The receiver wraps this sink and is never registered with the system;
                        // onNewIntent calls it directly.
                        linksReceiver = createChangeReceiver(events);
                    }

                    @Override
                    public void onCancel(Object args) {
                        linksReceiver = null;
                    }
                }
        );
    }


    private void setAppTheme(String theme) {
        Log.d(TAG, "setAppTheme: " + theme);

        this.currentTheme = theme;

        if (theme == null) {
            // Masking uiMode keeps only the night bits, so the system's current mode decides the
            // color.
            setNavBarColor(getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        } else {

            switch (theme) {
                case "light":
                    setNavBarColor(Configuration.UI_MODE_NIGHT_NO);
                    break;

                case "dark":
                    setNavBarColor(Configuration.UI_MODE_NIGHT_YES);
                    break;

                default:
                    setNavBarColor(getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            }
        }
    }

    /**
     * Only NIGHT_NO and NIGHT_YES change the color; any other masked value, such as
     * UI_MODE_NIGHT_UNDEFINED, leaves the bar as it was.
     */
    private void setNavBarColor(int uiMode) {
        switch (uiMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().setNavigationBarColor(Color.parseColor(LIGHT_COLOR));
                break;

            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().setNavigationBarColor(Color.BLACK);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int mode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        // An explicit light or dark theme from Dart wins over system changes; only a null theme
        // follows them.
        if (currentTheme == null) {
            Log.d(TAG, "onConfigurationChanged: " + mode);
            setNavBarColor(mode);
        }
    }

    private BroadcastReceiver createChangeReceiver(final EventChannel.EventSink events) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // NOTE: assuming intent.getAction() is Intent.ACTION_VIEW

                String dataString = intent.getData().toString();
                // String.replace rewrites every occurrence of the scheme text in the link, not
                // just the prefix.
                dataString = dataString.replace(APP_SCHEME, "https://");
                if (dataString == null) {
                    events.error("UNAVAILABLE", "Link unavailable", null);
                } else {
                    Log.d(TAG, "deep link:" + dataString);

                    events.success(dataString);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initial link
        Uri uri = getIntent().getData();
        if (uri != null) {
            startString = uri.toString();
            startString = startString.replace(APP_SCHEME, "https://");
        }

        Log.d(TAG, "on create " + startString);

        // Sets an initial color from the system mode before Dart has sent any theme.
        setNavBarColor(getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Non-view intents, and view intents arriving while Dart is not listening, are ignored,
        // and startString keeps its old value in that case.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && linksReceiver != null) {
            linksReceiver.onReceive(getApplicationContext(), intent);

            // Storing the link here means a later initialLink call returns the newest link rather
            // than the launch link.
            startString = intent.getData().toString().replace(APP_SCHEME, "https://");
            Log.d(TAG, "new intent string: " + startString);
        }
    }
}
