// Stand-in for Flutter's EventChannel: the Dart side's "listen" and "cancel" calls reach the stream handler, and the sink's
// events reach the Dart side's listener as "success" and "error" calls.
package io.flutter.plugin.common;

import java.util.Arrays;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(final StreamHandler handler) {
        final EventSink sink = new EventSink() {
            @Override
            public void success(Object event) {
                messenger.send(name, new MethodCall("success", event), null);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                messenger.send(name, new MethodCall("error", Arrays.asList(errorCode, errorMessage, errorDetails)), null);
            }
        };
        messenger.setMessageHandler(name, handler == null ? null : (call, result) -> {
            // A second listen goes to onListen with no onCancel first, unlike Flutter, which
            // cancels the earlier stream before listening again.
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, sink);
            } else if ("cancel".equals(call.method)) {
                handler.onCancel(call.arguments);
            } else {
                result.notImplemented();
                return;
            }
            result.success(null);
        });
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    /**
     * This sink has no endOfStream, which Flutter's EventSink has.
     */
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }
}
