// Stand-in for the Flutter engine's BinaryMessenger: it carries method calls between the Android side and the Dart side as objects, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets the Android side's handler for messages that the Dart side sends on a channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a message from the Android side to the Dart side's listener of a channel; callback may be null. */
    void send(String channel, MethodCall message, MethodChannel.Result callback);
}
