// Stand-in for Qt's Java loader activity: the Qt runtime that would load the app's native code is not here.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity
{
}
