// Stand-in for the Yieldlove SDK's entry point: it keeps the application name that the app sets.
package com.yieldlove.adIntegration

object Yieldlove {
    var appName: String? = null
        private set

    fun setApplicationName(appName: String?) {
        this.appName = appName
    }
}
