/*
 * Launches MainActivity under Robolectric and plays the Dart side of its Flutter engine's
 * channels. start chooses the launch intent and builds the activity. call sends a method call from
 * Dart and waits for the reply. listen records what the app sends to Dart on a channel. All three
 * share the activity's single DartExecutor.
 */
package de.tellavia.spa_news_app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the Flutter app as the host does and plays its Dart side: sends calls and records what reaches its listeners. */
public class DartSide {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartExecutor executor;

    private DartSide(Intent intent) {
        // setup() takes the activity through create, start and resume, so the engine exists and
        // its plugins are attached before any call.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        executor = activity.getFlutterEngine().getDartExecutor();
    }

    /** Started by the launcher, or by a VIEW intent for link. */
    public static DartSide start(String link) {
        Intent intent = link == null
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return new DartSide(intent);
    }

    /** The reply: the success value, "error <code>" or "notImplemented". */
    public Object call(String channel, String method, Object arguments) {
        // An array, so the anonymous Result can write into it; if no handler ever replies, the
        // caller gets "no reply".
        Object[] reply = {"no reply"};
        executor.sendFromDart(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
        // Replies posted to the main looper arrive only once it is idled; without this step a
        // deferred reply would still read "no reply".
        idle();
        return reply[0];
    }

    /** The Dart side listens on channel: the list receives what reaches it. */
    public List<MethodCall> listen(String channel) {
        List<MethodCall> received = new ArrayList<>();
        executor.setDartMessageHandler(channel, (call, result) -> received.add(call));
        return received;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
