// Stand-in for the Yieldlove SDK's consent: no consent server is here. It shows the Sourcepoint stand-in's plain consent
// view, and the user's choice there gives the accepted vendors and categories of that stand-in's property.json.
// Its configuration is taken by the app's name (Yieldlove.setApplicationName): with none, it fails with an error.
package com.yieldlove.adIntegration

import android.app.Activity
import android.view.View
import com.sourcepoint.cmplibrary.PropertyData
import com.sourcepoint.cmplibrary.consentView
import com.sourcepoint.gdpr_cmplibrary.ConsentLibException
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent

interface YieldloveConsentListener {
    fun OnConsentUIReady(consentView: View)
    fun OnConsentUIFinished(consentView: View)
    fun OnConsentReady(userConsent: GDPRUserConsent?)
    fun OnError(exception: ConsentLibException?)
}

class YieldloveConsent(private val activity: Activity, private val listener: YieldloveConsentListener) {
    fun collect() = show("Consent")

    fun showPrivacyManager(layer: String) = show("Privacy manager: $layer")

    /** One consent view at a time: while it is shown in this activity, a new request is given that same view. */
    private fun show(title: String) {
        if (Yieldlove.appName.isNullOrEmpty()) {
            listener.OnError(ConsentLibException())
            return
        }
        current = this
        val view = shownView?.takeIf { it.parent != null && it.context === activity }
            ?: consentView(activity, title) { accepted -> current?.finish(accepted) }.also { shownView = it }
        listener.OnConsentUIReady(view)
    }

    private fun finish(accepted: Boolean) {
        val view = shownView ?: return
        shownView = null
        val consent = if (accepted) GDPRUserConsent(PropertyData.vendors, PropertyData.categories) else GDPRUserConsent(emptyList(), emptyList())
        listener.OnConsentReady(consent)
        listener.OnConsentUIFinished(view)
    }

    private companion object {
        var shownView: View? = null
        var current: YieldloveConsent? = null
    }
}
