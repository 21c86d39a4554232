// Stand-in for the Sourcepoint consent library (cmplibrary): no consent server is here. The message and the privacy
// manager are a plain view of this file's own; the user's choice there makes the consents, with the property's vendors
// and categories from property.json beside this file, and is stored in the app's shared preferences. The view's text
// locale is the configured message language.
package com.sourcepoint.cmplibrary

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.example.cmplibrary.R
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.SpConfig
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ActionType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.GDPRConsent
import com.sourcepoint.cmplibrary.model.exposed.GDPRPurposeGrants
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.model.exposed.SPGDPRConsent
import com.sourcepoint.cmplibrary.util.SpUtils
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

interface NativeMessageController

interface SpClient {
    fun onUIReady(view: View)
    fun onUIFinished(view: View)
    fun onSpFinished(sPConsents: SPConsents)
    fun onConsentReady(consent: SPConsents)
    fun onAction(view: View, consentAction: ConsentAction): ConsentAction
    fun onNoIntentActivitiesFound(url: String)
    fun onError(error: Throwable)
    fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController)
    fun onMessageReady(message: JSONObject)
}

class SpConsentLib internal constructor(
    private val activity: Activity,
    private val spClient: SpClient,
    private val spConfig: SpConfig
) {
    private var shown: View? = null

    /**
     * Always shows a view here, even when a choice is already stored. The library shows a message
     * only when its server asks for one, and otherwise just reports onSpFinished.
     */
    fun loadMessage() = load("Consent: ${spConfig.propertyName}")

    fun loadPrivacyManager(pmId: String, pmTab: PMTab, campaignType: CampaignType) =
        load("Privacy manager $pmId: ${pmTab.name.lowercase()} ($campaignType)")

    fun showView(view: View) =
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

    fun removeView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Releases the library: a consent view still shown is removed from the activity. */
    fun dispose() {
        shown?.let { removeView(it) }
        shown = null
    }

    private fun load(title: String) {
        if (spConfig.propertyName.isBlank()) {
            spClient.onError(IllegalStateException("No property name is configured"))
            return
        }
        lateinit var view: View
        view = consentView(activity, title, Locale(spConfig.messLanguage.value.lowercase())) { accepted ->
            val action = spClient.onAction(view, ConsentAction(if (accepted) ActionType.ACCEPT_ALL else ActionType.REJECT_ALL, null))
            val consents = consents(action.actionType == ActionType.ACCEPT_ALL)
            spClient.onConsentReady(consents)
            spClient.onUIFinished(view)
            spClient.onSpFinished(consents)
        }
        shown = view
        spClient.onUIReady(view)
    }

    /** GDPR consents for accepting or rejecting all; the consent string records the choice. */
    private fun consents(accepted: Boolean): SPConsents {
        val categories = if (accepted) PropertyData.categories else emptyList()
        val vendors = if (accepted) PropertyData.vendors else emptyList()
        // The consent string here is JSON holding the property id, vendors and categories; the
        // library's euconsent is a TCF consent string.
        val euconsent = JSONObject().put("propertyId", spConfig.propertyId)
            .put("vendors", JSONArray(vendors)).put("categories", JSONArray(categories)).toString()
        activity.getSharedPreferences(SpUtils.PREFERENCES, Context.MODE_PRIVATE).edit().putString("euconsent", euconsent).apply()
        val grants = PropertyData.vendors.associateWith { GDPRPurposeGrants(accepted, PropertyData.categories.associateWith { accepted }) }
        return SPConsents(SPGDPRConsent(GDPRConsent(euconsent, grants, categories)))
    }
}

/** The vendors and categories of the property, as the consent server would send them. */
internal object PropertyData {
    private val json = JSONObject(PropertyData::class.java.getResourceAsStream("property.json")!!.bufferedReader().readText())
    val vendors = strings("vendors")
    val categories = strings("categories")

    private fun strings(key: String) = json.getJSONArray(key).let { array -> List(array.length()) { array.getString(it) } }
}

/** A plain consent view: a title and the buttons Accept all and Reject all; a click reports the choice. */
internal fun consentView(context: Context, title: String, locale: Locale = Locale.getDefault(), onChoice: (accepted: Boolean) -> Unit): View =
    LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundColor(Color.WHITE)
        addView(TextView(context).apply { id = R.id.title_tv; text = title; textLocale = locale; setTextColor(Color.BLACK) })
        addView(Button(context).apply { id = R.id.accept_all_btn; text = "Accept all"; setOnClickListener { onChoice(true) } })
        addView(Button(context).apply { id = R.id.reject_all_btn; text = "Reject all"; setOnClickListener { onChoice(false) } })
    }
