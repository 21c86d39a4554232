/*
 * Abstract receiver for activity results, new intents and permission results. The constructors
 * that take an activity register the instance, so ApeActivity forwards those callbacks to it. The
 * no-argument constructor leaves it unregistered.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.Intent;

public abstract class ApeIntentHandler
{
    protected ApeActivity  m_activity = null;

    public ApeIntentHandler()
    {

    }

    public ApeIntentHandler(ApeActivity actv)
    {
        m_activity = actv;
        m_activity.register(this);
    }

    public ApeIntentHandler(Activity act)
    {
        // Throws ClassCastException for a non-ApeActivity. A null activity skips registration.
        m_activity = (ApeActivity) act;

        if(m_activity != null)
            m_activity.register(this);
    }

    public abstract void onActivityResult(int requestCode, int result, Intent data);
    public abstract void onNewIntent(Intent intent);
    public abstract void onPermissionsResult(int code, String[] perm, int[] result);
}
