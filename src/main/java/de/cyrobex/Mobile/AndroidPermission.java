/*
 * Checks, requests and asks whether to explain Android runtime permissions for the given activity.
 * Each method takes a short name that permissionString prefixes, so "CAMERA" becomes
 * "android.permission.CAMERA".
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AndroidPermission
{
    private long      m_handler;
    private Activity  m_qtActivity;

    AndroidPermission(Activity qtActivity, long jHandler)
    {
        m_qtActivity = qtActivity;
        m_handler = jHandler;
    }

    private String  permissionString(String name)
    { return "android.permission." + name; }

    public boolean  granted(String name)
    { return ContextCompat.checkSelfPermission(m_qtActivity,permissionString(name)) == PackageManager.PERMISSION_GRANTED; }

    public void requestPermission(String name,int code)
    {
        // The request is asynchronous: the answer arrives later in the activity's
        // onRequestPermissionsResult with the same code, which lets the caller match it.
        ActivityCompat.requestPermissions(m_qtActivity, new String[] {permissionString(name)}, code);
    }

    public boolean  shouldShowRationale(String name)
    { return ActivityCompat.shouldShowRequestPermissionRationale(m_qtActivity, permissionString(name)); }
}
