// Stand-in for Flutter's MethodChannel: a named channel on a BinaryMessenger.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A handler that throws replies with an error, as Flutter does. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (call, result) -> {
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        });
    }

    /** The arguments must be values that Flutter's standard codec writes, else this throws, as Flutter does. */
    public void invokeMethod(String method, Object arguments) {
        encodable(arguments);
        // Any reply from the Dart side is dropped, and this stub has no invokeMethod taking a
        // Result, which Flutter's MethodChannel offers.
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    private static void encodable(Object value) {
        if (value instanceof List) {
            ((List<?>) value).forEach(MethodChannel::encodable);
        } else if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((key, item) -> {
                encodable(key);
                encodable(item);
            });
        } else if (!(value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof byte[] || value instanceof int[] || value instanceof long[] || value instanceof double[])) {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
