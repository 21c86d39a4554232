// Stand-in for Crashlytics: the crash reporting service is not here, so a logged exception goes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics
{
    public static void logException(Throwable throwable)
    {
        // Only logged here, whereas Crashlytics reports it as a non-fatal issue.
        Log.e("Crashlytics", "logException", throwable);
    }
}
