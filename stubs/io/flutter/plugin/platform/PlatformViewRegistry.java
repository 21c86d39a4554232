// Stand-in for Flutter's platform view registry: keeps the view factories by type name and makes the views that the
// Dart side asks for.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    /** What the engine does when the Dart side creates a platform view of a registered type. */
    public PlatformView createView(Context context, String viewTypeId, int viewId, Object args) {
        // An unregistered type throws NullPointerException here, where Flutter throws
        // IllegalStateException.
        return factories.get(viewTypeId).create(context, viewId, args);
    }
}
