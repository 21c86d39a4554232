/*
 * Connects Flutter to the Yieldlove ad SDK and its consent screens on Android. Attaching to the
 * engine registers a banner view factory, gives a separate interstitial channel to InterstitialAd,
 * and routes the main channel's calls to onMethodCall. The Activity only arrives later in
 * onAttachedToActivity, which also passes it to the interstitial and banner helpers, so the
 * consent methods depend on that call having happened. Both consent flows lay the SDK's view over
 * the app content, hide the system UI and action bar, and report each stage back to Dart through
 * invokeMethod on the main channel.
 */
package de.cyrobex.flutteryieldloveads

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.sourcepoint.gdpr_cmplibrary.ConsentLibException
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent
import com.yieldlove.adIntegration.Yieldlove
import com.yieldlove.adIntegration.YieldloveConsent
import com.yieldlove.adIntegration.YieldloveConsentListener
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutteryieldloveadsPlugin : FlutterPlugin, ActivityAware, MethodCallHandler {
    /**
     * Full class name, used as the tag for every log line here.
     */
    private var TAG = FlutteryieldloveadsPlugin::class.java.name
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var bannerViewFactory: BannerViewFactory
    private lateinit var channel: MethodChannel

    /**
     * Visibility flags saved when a consent view is shown and restored when it finishes. Both
     * consent flows share this field, so the most recent OnConsentUIReady decides what is
     * restored.
     */
    private var systemUi: Int = 0

    /**
     * Read before onAttachedToActivity, this throws UninitializedPropertyAccessException.
     * showConsent catches that and reports consent_failed, but showPrivacyManager has no such
     * guard.
     */
    private lateinit var activity: Activity

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(TAG, "attach to engine");

        // The factory gets only the messenger here. Its Activity is supplied later in
        // onAttachedToActivity.
        bannerViewFactory = BannerViewFactory(flutterPluginBinding.binaryMessenger);
        flutterPluginBinding.platformViewRegistry.registerViewFactory("de.cyrobex.flutteryieldloveads/banner", bannerViewFactory);

        Log.d(TAG, "set interstitial channel")
        val interstitialChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "de.cyrobex.flutteryieldloveads/interstitial");
        // Calls on the interstitial channel go straight to InterstitialAd and never reach
        // onMethodCall below.
        interstitialAd = InterstitialAd(interstitialChannel);
        interstitialChannel.setMethodCallHandler(interstitialAd);

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "de.cyrobex.flutteryieldloveads");
        channel.setMethodCallHandler(this);
    }

    /**
     * Dispatches on the method name alone. Any name other than the three listed is answered with
     * notImplemented.
     */
    override fun onMethodCall(methodCall: MethodCall, result: Result) {

        if (methodCall.method == "setAppName") {
            setAppName(methodCall, result);
        } else if (methodCall.method == "showPrivacyManager") {
            showPrivacyManager(methodCall, result);
        } else if (methodCall.method == "showConsent") {
            showConsent(methodCall, result);
        } else {
            result.notImplemented();
        }
    }

    private fun setAppName(call: MethodCall, result: Result) {
        // If the arguments are not a map, the key is missing, or the value is not a String,
        // appName is null and that null is passed to the SDK unchanged.
        val arguments = call.arguments<Map<String, *>>();
        val appName = arguments?.get("appName") as? String;

        Log.d(TAG, "set app name $appName")

        Yieldlove.setApplicationName(appName);

        // Always replies success, whatever the SDK did with the name.
        result.success(null);
    }

    private fun showConsent(call: MethodCall, result: Result) {

        Log.d(TAG, "showConsent neu");

        try {

            // The listener callbacks fire after this method has returned, so they report to Dart
            // through channel.invokeMethod instead of through result.
            YieldloveConsent(
                    activity,
                    object : YieldloveConsentListener {

                        override fun OnConsentUIReady(consentView: View) {
                            Log.d(TAG, "OnConsentUIReady consent")

                            // Only a view that has no parent is attached, because addView throws
                            // IllegalStateException for a view that already belongs to a
                            // hierarchy. A repeated ready callback for the same view therefore
                            // does nothing.
                            if (consentView.getParent() == null) {

                                consentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                                consentView.bringToFront()
                                consentView.requestLayout()
                                // The qualified this is needed inside the anonymous listener. If
                                // the content frame is not found, nothing is added, but the flags
                                // and the Dart callback below still run.
                                this@FlutteryieldloveadsPlugin.activity.findViewById<ViewGroup>(android.R.id.content)?.addView(consentView)

                                // The old flags must be saved first. The next line replaces all
                                // flags with FULLSCREEN instead of OR-ing it in.
                                systemUi = activity.window.decorView.systemUiVisibility
                                activity.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN)
                                activity.actionBar?.hide();

                                channel.invokeMethod("onConsentUIReady", true);

                            }
                        }

                        override fun OnConsentUIFinished(consentView: View) {
                            Log.d(TAG, "OnConsentUIFinished consent")

                            // Removing a view that is not in the content frame has no effect, and
                            // the saved flags are restored either way.
                            activity.findViewById<ViewGroup>(android.R.id.content)?.removeView(consentView)

                            activity.window?.decorView?.systemUiVisibility = systemUi
                            activity.actionBar?.show();

                            channel.invokeMethod("onConsentUIFinished", true);
                        }

                        override fun OnConsentReady(userConsent: GDPRUserConsent?) {
                            Log.d(TAG, "OnConsentReady consent")

                            // When userConsent is null, both entries are null, and Dart receives a
                            // map with two null values.
                            val map = mapOf("acceptedVendors" to userConsent?.acceptedVendors, "acceptedCategories" to userConsent?.acceptedCategories);

                            channel.invokeMethod("onConsentReady", map);
                        }

                        override fun OnError(exception: ConsentLibException?) {
                            Log.d(TAG, "OnError $exception")
                            // The message is null when the exception or its message is null.
                            channel.invokeMethod("onError", mapOf("message" to exception?.message))
                        }
                    }
            ).collect()

        } catch (error: Exception) {
            Log.e(TAG, error.toString())
            result.error("consent_failed", error.toString(), null)
            return
        }

        // Returns at once and never carries the consent outcome. Dart receives the outcome later
        // through the onConsent* channel calls, or onError. Exceptions from the try block are
        // logged and reach Dart as an error.
        result.success(null);
    }

    /**
     * Same listener behaviour as showConsent, but it opens the SDK's privacy manager with the
     * fixed string below. Nothing here is wrapped in try, so an exception is not turned into a
     * Dart error.
     */
    private fun showPrivacyManager(call: MethodCall, result: Result) {

        YieldloveConsent(activity, object : YieldloveConsentListener {
            override fun OnConsentUIReady(consentView: View) {
                Log.d(TAG, "OnConsentUIReady privacy")

                if (consentView.getParent() == null) {

                    consentView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    consentView.bringToFront()
                    consentView.requestLayout()
                    this@FlutteryieldloveadsPlugin.activity.findViewById<ViewGroup>(android.R.id.content)?.addView(consentView)

                    systemUi = activity.window.decorView.systemUiVisibility
                    activity.window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_FULLSCREEN)
                    activity.actionBar?.hide();

                    channel.invokeMethod("onConsentUIReady", true)

                }
            }

            override fun OnConsentUIFinished(consentView: View) {
                Log.d(TAG, "OnConsentUIFinished privacy")

                activity.findViewById<ViewGroup>(android.R.id.content)?.removeView(consentView)

                activity.window?.decorView?.systemUiVisibility = systemUi
                activity.actionBar?.show();

                channel.invokeMethod("onConsentUIFinished", true)
            }

            override fun OnConsentReady(userConsent: GDPRUserConsent?) {
                Log.d(TAG, "OnConsentReady privacy")

                val map = mapOf("acceptedVendors" to userConsent?.acceptedVendors, "acceptedCategories" to userConsent?.acceptedCategories);

                channel.invokeMethod("onConsentReady", map);
            }

            override fun OnError(exception: ConsentLibException?) {
                Log.d(TAG, "OnError $exception")
                channel.invokeMethod("onError", mapOf("message" to exception?.message))
            }
        }).showPrivacyManager("androidRejectAllLayer")

        // Replies right away. The outcome reaches Dart only through the listener's channel calls.
        result.success(null);
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the main channel is cleared. The interstitial channel's handler stays set.
        channel.setMethodCallHandler(null);
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        Log.d(TAG, "on reattach")
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        Log.d(TAG, "on attach")

        // The same Activity is handed to both helpers. None of the detach methods clears it.
        activity = binding.activity;

        interstitialAd.activity = activity;
        bannerViewFactory.setActivity(binding.activity);
    }

    override fun onDetachedFromActivityForConfigChanges() {

    }

    override fun onDetachedFromActivity() {

    }
}
