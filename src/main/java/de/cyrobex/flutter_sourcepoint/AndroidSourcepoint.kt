/*
 * Connects a Flutter method channel to the Sourcepoint consent library on Android, for GDPR
 * campaigns only. Each Dart call goes through onMethodCall to a private handler. setup must run
 * after an activity is attached, because it reads the lateinit activity field. collectConsent and
 * showPrivacyManager act only on the instance that setup builds. The library reports back through
 * the inner delegate, which shows or removes the consent views and forwards events to Dart over
 * the same channel.
 */
package de.cyrobex.flutter_sourcepoint

import android.app.Activity
import android.util.Log
import android.view.View

import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.SpConsentLib
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.creation.config
import com.sourcepoint.cmplibrary.creation.delegate.spConsentLibLazy
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.MessageLanguage
import com.sourcepoint.cmplibrary.model.PMTab
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import com.sourcepoint.cmplibrary.util.SpUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

/** AndroidSourcepoint */
class AndroidSourcepoint: FlutterPlugin, ActivityAware, MethodCallHandler {
  // variables
  private lateinit var channel: MethodChannel
  private lateinit var activity: Activity
  /**
   * Null until setup runs, and set back to null when the activity detaches. Handlers reach it
   * through safe calls, so before setup they do nothing but still report success.
   */
  private var spConsentLib: SpConsentLib? = null
  private var TAG = "AndroidSourcepoint"

  companion object {
    /**
     * Lives in the companion object, so every plugin instance shares this one flag.
     */
    var debugEnabled = false
    /**
     * Logs at verbose level only when the shared flag is on or force is true. Forced lines appear
     * even with debug off.
     */
    fun log(tag: String, message: String, force: Boolean = false) {
      if (debugEnabled || force) {
        Log.v(tag, "🧿 ${message}")
      }
    }
  }

  // override
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    log(TAG, "attach to engine")
    // Dart must use this exact channel name, and all delegate events go back over the same
    // channel.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "de.cyrobex.flutter_sourcepoint")
    channel.setMethodCallHandler(this)
  }

  override fun onMethodCall(methodCall: MethodCall, result: Result) {
    // Any method name not listed here gets notImplemented.
    when (methodCall.method) {
      "version" -> this.version(methodCall, result)
      "clearConsent" -> this.clearConsent(methodCall, result)
      "close" -> this.close(methodCall, result)
      "setup" -> this.setup(methodCall, result)
      "collectConsent" -> this.collectConsent(methodCall, result)
      "showPrivacyManager" -> this.showPrivacyManager(methodCall, result)
      "setDebugEnabled" -> setDebugEnabled(methodCall, result)
      else -> result.notImplemented()
    }
  }

  private fun setup(call: MethodCall, result: Result) {

    var arguments = call.arguments<Map<String, Any>>()

    // These are hard casts. A missing or wrongly typed entry makes the cast throw, so the library
    // is never built and success is never sent.
    var accountId = arguments?.get("accountId") as Int
    var propertyId = arguments?.get("propertyId") as Int
    var propertyName = arguments?.get("propertyName") as String
    var language = arguments?.get("language") as String

    log(TAG, "setup $accountId, $propertyId, $propertyName, $language")

    val cmpConfig = config {
      this.accountId = accountId
      this.propertyId = propertyId
      this.propertyName = propertyName
      // The language is a code such as "de" or "en"; an unknown code keeps German.
      this.messLanguage = MessageLanguage.values().find { it.value.equals(language, true) } ?: MessageLanguage.GERMAN
      +CampaignType.GDPR
    }

    // Reading value forces the lazy delegate to build the library now, bound to the current
    // activity. Each setup call disposes of and replaces any earlier instance.
    spConsentLib?.dispose()
    spConsentLib = spConsentLibLazy {
      activity = this@AndroidSourcepoint.activity
      spClient = AndroidConsentDelegate()
      spConfig = cmpConfig
    }.value

    result.success(null)
  }

  private fun collectConsent(call: MethodCall, result: Result) {
    log(TAG, "collect")
    // Success is returned at once, not when consent is known. The outcome reaches Dart later
    // through the delegate callbacks.
    spConsentLib?.loadMessage()
    result.success(null)
  }

  private fun showPrivacyManager(call: MethodCall, result: Result) {

    var arguments = call.arguments<Map<String, Any>>()
    // Soft cast: a missing or non-string id is logged even with debug off, and the call returns an
    // error.
    var id = arguments?.get("id") as? String

    if (id == null) {
      log(TAG, "Invalid ID!", force = true)
      result.error("invalid_id", "Invalid ID!", null)
      return
    }

    log(TAG, "showPrivacyManager ${id}")

    // Opens the privacy manager for the given id on the purposes tab of the GDPR campaign.
    spConsentLib?.loadPrivacyManager(id, PMTab.PURPOSES, CampaignType.GDPR)
    result.success(null)
  }

  private fun clearConsent(call: MethodCall, result: Result) {
    log(TAG, "clearConsent android!")
    // Clears the library's stored data through the activity. The current library instance stays in
    // place.
    SpUtils.clearAllData(activity)
    result.success(null)
  }

  private fun close(call: MethodCall, result: Result) {
    // Close PM? Can we close PM?
    log(TAG, "close not impelemented on android!", force = true)
    result.success(null)
  }

  private fun setDebugEnabled(call: MethodCall, result: Result) {
    var arguments = call.arguments<Map<String, Any>>()
    // Soft cast: a missing or non-boolean value turns debug off, as the next assignment shows.
    var enabled = arguments?.get("enabled") as? Boolean
    log(TAG, "set debug enabled to: ${enabled}", force = true)
    debugEnabled = enabled ?: false
    result.success(null)
  }

  private fun version(call: MethodCall, result: Result) {
    // Returns a fixed string that is not read from the library.
    result.success("7.4.3")
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only detaches the handler, so later calls on this channel get no answer from the plugin.
    channel.setMethodCallHandler(null)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    log(TAG, "onAttach")
    activity = binding.activity
  }

  /**
   * Left empty, so the old activity stays in the field until reattachment replaces it.
   */
  override fun onDetachedFromActivityForConfigChanges() {

  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    // After this, setup must run again before consent can be collected.
    spConsentLib?.dispose()
    spConsentLib = null
  }

  /**
   * An inner class, so it uses the outer plugin's spConsentLib, activity and channel.
   */
  inner class AndroidConsentDelegate : SpClient {
    private var DELEGATE_TAG = "AndroidConsentDelegate"

    override fun onUIReady(view: View) {
      log(DELEGATE_TAG, "onUIReady")
      // The library hands its view here to be shown. The Dart event is then posted through
      // runOnUiThread, because Flutter expects channel calls on the main thread.
      spConsentLib?.showView(view)
      // wrap the event around the UI thread
      activity.runOnUiThread {
        channel.invokeMethod("onConsentUIReady", null)
      }
    }

    override fun onUIFinished(view: View) {
      log(DELEGATE_TAG, "onUIFinished: ")
      // Removes the view that the library is done with, then tells Dart the UI has closed.
      spConsentLib?.removeView(view)
      // wrap the event around the UI thread
      activity.runOnUiThread {
        channel.invokeMethod("onConsentUIFinished", null)
      }
    }

    /**
     * Left empty; Dart learns the consent state only through onConsentReady.
     */
    override fun onSpFinished(sPConsents: SPConsents) {

    }

    override fun onConsentReady(consent: SPConsents) {
      log(DELEGATE_TAG, "onConsentReady")

      // Grants map each vendor id to its grant. The value is null when the consents hold no GDPR
      // part, and then the vendor list stays empty.
      val grants = consent.gdpr?.consent?.grants

      // Get all vendors that are allowed
      var vendorConsentList: MutableList<String> = arrayListOf()

      grants?.forEach { (uuid, _) ->
        val isGranted = grants[uuid]?.granted
        val purposeGrants = grants[uuid]?.purposeGrants

        log(DELEGATE_TAG, "vendor: $uuid - granted: $isGranted - purposes: $purposeGrants")

        // Example: grants {a: granted true, b: granted false} give acceptedVendors ["a"]. A null
        // granted counts as not granted.
        if (isGranted == true) {
          vendorConsentList.add(uuid)
        }
      }


      // Sends the consent string, the granted vendor ids and the accepted categories. Fields
      // missing from the GDPR consent arrive as null.
      channel.invokeMethod(
              "onConsentReady", hashMapOf(
              "consentString" to consent.gdpr?.consent?.euconsent,
              "acceptedVendors" to vendorConsentList,
              "acceptedCategories" to consent.gdpr?.consent?.acceptedCategories
      )
      )

    }

    override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
      log(DELEGATE_TAG, "OnAction: ${consentAction.actionType} ${consentAction.customActionId}")

      // handle actions
      activity.runOnUiThread {
        channel.invokeMethod(
                "onAction", hashMapOf(
                "actionType" to consentAction.actionType.code,
                "customActionId" to consentAction.customActionId
        )
        )
      }

      // Returns the action unchanged, so the library goes on with what the user chose.
      return consentAction
    }

    override fun onNoIntentActivitiesFound(url: String) {
      // implement if needed
    }

    override fun onError(error: Throwable) {
      log(DELEGATE_TAG, "Error: ${error.message}\n${error.stackTraceToString()}")

      activity.runOnUiThread {
        // The code is always 0. Only the message tells errors apart, and it may be null.
        channel.invokeMethod(
                "onError", hashMapOf(
                "code" to 0,
                "message" to error.message
        )
        )
      }
    }

    override fun onNativeMessageReady(
            message: MessageStructure,
            messageController: NativeMessageController
    ) {
      // implement if needed
    }

    override fun onMessageReady(message: JSONObject) {
      // implement if needed
    }
  }
}
