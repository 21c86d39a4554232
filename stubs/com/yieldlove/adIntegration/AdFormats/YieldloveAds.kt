// Stand-in for the Yieldlove SDK's interstitial and banner ads: no ad server is here. A load asks the listener for its
// request; with an ad unit it loads a plain placeholder view that keeps that request, without one it fails.
package com.yieldlove.adIntegration.AdFormats

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.yieldlove.adIntegration.exceptions.YieldloveException

/**
 * A grey text view naming the ad unit takes the ad's place; the SDK's views show a served ad.
 */
open class YieldloveAdView internal constructor(context: Context, val adUnitId: String, val request: AdManagerAdRequest) :
    TextView(context) {
    init {
        text = "Ad $adUnitId"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
        setTextColor(Color.BLACK)
    }
}

class YieldloveInterstitialAdView internal constructor(context: Context, adUnitId: String, request: AdManagerAdRequest) :
    YieldloveAdView(context, adUnitId, request)

class YieldloveBannerAdView internal constructor(context: Context, adUnitId: String, request: AdManagerAdRequest) :
    YieldloveAdView(context, adUnitId, request)

interface YieldloveInterstitialAdListener {
    fun onAdRequestBuild(): AdManagerAdRequest.Builder
    fun onAdLoaded(interstitial: YieldloveInterstitialAdView)
    fun onAdFailedToLoad(interstitial: YieldloveInterstitialAdView?, exception: YieldloveException?)
}

interface YieldloveBannerAdListener {
    fun onAdRequestBuild(): AdManagerAdRequest.Builder
    fun onAdLoaded(banner: YieldloveBannerAdView)
    fun onAdFailedToLoad(banner: YieldloveBannerAdView?, exception: YieldloveException?)
}

class YieldloveInterstitialAd(private val activity: Activity) {
    var adUnitId: String? = null
        private set
    private var adView: YieldloveInterstitialAdView? = null
    val isLoaded get() = adView != null

    /**
     * Finishes within the call, before load returns; the SDK loads over the network and calls back
     * later.
     */
    fun load(adUnitId: String?, listener: YieldloveInterstitialAdListener) {
        this.adUnitId = adUnitId
        val request = listener.onAdRequestBuild().build()
        if (adUnitId.isNullOrEmpty()) {
            listener.onAdFailedToLoad(null, YieldloveException("No ad unit id"))
        } else {
            listener.onAdLoaded(YieldloveInterstitialAdView(activity, adUnitId, request).also { adView = it })
        }
    }

    /** Shows the loaded ad over the activity's content, once; a tap closes it. */
    fun show() {
        val view = adView ?: return
        adView = null
        view.setOnClickListener { (view.parent as? ViewGroup)?.removeView(view) }
        activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}

class YieldloveBannerAd(private val context: Context) {
    fun load(adUnitId: String?, listener: YieldloveBannerAdListener) {
        val request = listener.onAdRequestBuild().build()
        if (adUnitId.isNullOrEmpty()) {
            listener.onAdFailedToLoad(null, YieldloveException("No ad unit id"))
        } else {
            listener.onAdLoaded(YieldloveBannerAdView(context, adUnitId, request))
        }
    }
}
