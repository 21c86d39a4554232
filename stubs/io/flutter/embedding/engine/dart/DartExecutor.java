// Stand-in for the Flutter engine's DartExecutor, the binary messenger between the Android side and the Dart side.
// No Dart runs here: whoever plays the Dart side (the start, the tests) uses sendFromDart and setDartMessageHandler.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> androidHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(androidHandlers, channel, handler);
    }

    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result callback) {
        deliver(dartHandlers, channel, message, callback);
    }

    /** The Dart side listens on a channel; null stops it. */
    public void setDartMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    /** The Dart side sends a call; the Android side's reply reaches callback, notImplemented when nothing handles the channel. */
    public void sendFromDart(String channel, MethodCall message, MethodChannel.Result callback) {
        deliver(androidHandlers, channel, message, callback);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
                            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    private static void deliver(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
                                MethodCall message, MethodChannel.Result callback) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler != null) {
            // The handler runs at once on the caller's thread and gets the call object itself,
            // unlike Flutter, which encodes messages to bytes and delivers them asynchronously.
            handler.onMethodCall(message, callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }
}
