// Stand-in for the Sourcepoint library's utilities: the stored consent lives in the app's shared preferences.
package com.sourcepoint.cmplibrary.util

import android.content.Context

object SpUtils {
    internal const val PREFERENCES = "sourcepoint"

    fun clearAllData(context: Context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply()
    }
}
