// Stand-in for the Flutter engine's plugin registry: an added plugin is attached to the engine, and the ActivityAware
// ones to the activity; they are detached again when the activity and the engine go.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;

import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding binding) {
        this.binding = binding;
    }

    public void add(FlutterPlugin plugin) {
        // A second plugin of the same class is added and attached again here, whereas Flutter's
        // registry ignores it.
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
    }

    /** Called by FlutterActivity once the engine is configured. */
    public void attachToActivity(Activity activity) {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
            }
        }
    }

    /** Called by FlutterActivity when it is destroyed, before detachFromEngine. */
    public void detachFromActivity() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
    }

    /** Called when the engine is destroyed: every plugin is detached with the binding it was attached with. */
    public void detachFromEngine() {
        for (FlutterPlugin plugin : plugins) {
            plugin.onDetachedFromEngine(binding);
        }
        plugins.clear();
    }
}
