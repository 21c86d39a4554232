// Stand-in for Qt's Java loader application: the Qt runtime is not here.
package org.qtproject.qt5.android.bindings;

import android.app.Application;

public class QtApplication extends Application
{
}
