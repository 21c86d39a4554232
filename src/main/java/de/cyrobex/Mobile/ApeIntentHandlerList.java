/*
 * Keeps a handler list without duplicates and forwards activity results, new intents and
 * permission results to each entry in turn.
 */
package de.cyrobex.Mobile;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handlers registered with ApeActivity; each relay reaches every registered handler in
 * registration order. A handler may unregister itself while it is being called.
 */
public class ApeIntentHandlerList
{
    /**
     * Copy-on-write: each loop walks a snapshot, so unregistering during a call throws no
     * ConcurrentModificationException, and handlers already in that snapshot still get the current
     * event.
     */
    private final List<ApeIntentHandler> m_handlers = new CopyOnWriteArrayList<>();

    public void register(ApeIntentHandler handler)
    {
        // The equality check keeps a handler that is registered again from being called twice per
        // event.
        if (!m_handlers.contains(handler))
            m_handlers.add(handler);
    }

    public void unregister(ApeIntentHandler handler)
    {
        m_handlers.remove(handler);
    }

    public void onActivityResult(int requestCode, int result, Intent data)
    {
        // Nothing here catches, so an exception from one handler ends the loop and the later
        // handlers miss this result.
        for (ApeIntentHandler handler : m_handlers)
            handler.onActivityResult(requestCode, result, data);
    }

    public void onNewIntent(Intent intent)
    {
        for (ApeIntentHandler handler : m_handlers)
            handler.onNewIntent(intent);
    }

    public void onPermissionsResult(int code, String[] permissions, int[] grantResult)
    {
        for (ApeIntentHandler handler : m_handlers)
            handler.onPermissionsResult(code, permissions, grantResult);
    }
}
