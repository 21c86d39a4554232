/*
 * Qt application class that installs MultiDex right after its base context is attached, so classes
 * in secondary dex files can load.
 */
package de.cyrobex.Mobile;

import android.content.Context;

import androidx.multidex.MultiDex;

import org.qtproject.qt5.android.bindings.QtApplication;

public class ApeApplication extends QtApplication
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Configure MultiDex
        MultiDex.install(this);
    }
}
