/*
 * Bridges a Flutter method channel to a Yieldlove interstitial ad. Calls named "load", "show" and
 * "dispose" arrive through onMethodCall, and ad events go back over the same channel as
 * "onAdLoaded" or "onAdFailedToLoad". The activity must be set before any load, because load
 * builds the ad with it. Load replaces the held ad and replies without waiting for the ad. The
 * outcome comes later through the listener, which also builds the ad request from the targeting
 * map and the content URL.
 */
package de.cyrobex.flutteryieldloveads

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.yieldlove.adIntegration.AdFormats.YieldloveInterstitialAd
import com.yieldlove.adIntegration.AdFormats.YieldloveInterstitialAdListener
import com.yieldlove.adIntegration.AdFormats.YieldloveInterstitialAdView
import com.yieldlove.adIntegration.exceptions.YieldloveException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class InterstitialAd(
   private val channel: MethodChannel
): MethodChannel.MethodCallHandler {

   private var TAG = InterstitialAd::class.java.name
   /**
    * Must be assigned before "load" arrives; reading it while unset throws.
    */
   lateinit var activity: Activity

   /**
    * Replaced on every load; lateinit, so show checks isInitialized before touching it.
    */
   private lateinit var interstitialAd: YieldloveInterstitialAd

   init {
      Log.d(TAG, "constructor")
   }

   override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
      when(call.method) {
         "load" -> {
            load(call, result)
         }
         "show" -> {
            show(result)
         }
         "dispose" -> {
            dispose(result)
         }
         else -> {
            result.notImplemented()
         }
      }
   }

   /**
    * contentUrl is required, since the listener is built with contentUrl!!; a null customTargeting
    * just adds no targeting.
    */
   private fun load(call: MethodCall, result: MethodChannel.Result) {
      val appName = call.argument<String>("appName")
      val adUnitId = call.argument<String?>("adUnitId")
      val contentUrl = call.argument<String>("contentUrl")
      val customTargeting = call.argument<Map<String, Any>>("customTargeting")

      try {
         interstitialAd = YieldloveInterstitialAd(activity)
         interstitialAd.load(adUnitId, InterstitialAdListener(channel, customTargeting, contentUrl!!))
      } catch (e: YieldloveException) {
         // A load that fails at once is reported like one that fails later.
         channel.invokeMethod("onAdFailedToLoad", mapOf("errorCode" to e.message))
      }
      Log.d(TAG, "load ${adUnitId}")
      // This reply does not mean the ad loaded; that arrives later as a channel event.
      result.success(null)
   }

   private fun show(result: MethodChannel.Result) {
      // Rejects a show before any load, and also one while the ad is still loading or has failed.
      if (::interstitialAd.isInitialized && interstitialAd.isLoaded) {
         Log.d(TAG, "show ${interstitialAd.adUnitId}")
         interstitialAd.show()
         result.success(null)
      } else {
         result.error("not_loaded_yet", "The interstitial wasn't loaded yet", null)
      }
   }

   /**
    * Releases nothing and only acknowledges the call.
    */
   private fun dispose(result: MethodChannel.Result) {
      result.success(null)
   }

   class InterstitialAdListener(
      private val channel: MethodChannel,
      private val customTargeting: Map<String, Any>?,
      private val contentUrl: String
   ): YieldloveInterstitialAdListener {

      private var TAG = InterstitialAdListener::class.java.name

      /**
       * For example, {"section": "news", "tags": ["a", 1]} becomes section=news and tags=[a].
       */
      override fun onAdRequestBuild(): AdManagerAdRequest.Builder {
         val builder = AdManagerAdRequest.Builder()
         customTargeting?.forEach {
            val key = it.key
            // A list keeps only its String items and is sent as a list of values. Any other value
            // type throws while the request is built.
            when (val value = it.value) {
               is String -> builder.addCustomTargeting(key, value)
               is List<*> -> builder.addCustomTargeting(key, value.filterIsInstance<String>())
               else -> throw IllegalArgumentException("customTargeting: values must be either Strings or Lists of Strings, but got $value")
            }
         }

         builder.setContentUrl(contentUrl)
         return builder
      }

      override fun onAdLoaded(interstitial: YieldloveInterstitialAdView) {
         Log.d(TAG, "onAdLoaded")
         channel.invokeMethod("onAdLoaded", null)
      }

      /**
       * Both arguments may be null; a null exception sends a null errorCode.
       */
      override fun onAdFailedToLoad(interstitial: YieldloveInterstitialAdView?, exception: YieldloveException?) {
         channel.invokeMethod("onAdFailedToLoad", mapOf("errorCode" to exception?.message))
      }
   }
}
