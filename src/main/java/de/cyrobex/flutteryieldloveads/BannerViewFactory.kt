/*
 * Creates one banner platform view per Flutter view id, and each view requests a banner ad when it
 * is constructed. It uses the interstitial's listener to build the request from the creation
 * arguments. A loaded banner goes into the view's FrameLayout and Dart is told through a
 * MethodChannel named after the view id; a failure sends the exception message instead. Once
 * setActivity has run, the activity it set is the context for every later view.
 */
package de.cyrobex.flutteryieldloveads

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.yieldlove.adIntegration.AdFormats.YieldloveBannerAd
import com.yieldlove.adIntegration.AdFormats.YieldloveBannerAdListener
import com.yieldlove.adIntegration.AdFormats.YieldloveBannerAdView
import com.yieldlove.adIntegration.exceptions.YieldloveException
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Makes the banner platform views. Each loads a Yieldlove banner for its creation arguments (adUnitId, contentUrl,
 * customTargeting, as the interstitial's load takes them) and reports onAdLoaded or onAdFailedToLoad on the channel
 * de.cyrobex.flutteryieldloveads/banner_<viewId>.
 */
class BannerViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory() {
    /**
     * Null until setActivity runs; create then falls back to the context Flutter passes.
     */
    private var activity: Activity? = null

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
        // The creation arguments must be a map; null or any other type makes this cast throw.
        @Suppress("UNCHECKED_CAST")
        val arguments = args as Map<String, Any>
        // View id 1 gets the channel de.cyrobex.flutteryieldloveads/banner_1, so Dart listens per
        // view.
        return BannerView(activity ?: context, MethodChannel(messenger, "de.cyrobex.flutteryieldloveads/banner_$viewId"), arguments)
    }

    class BannerView(context: Context, channel: MethodChannel, arguments: Map<String, Any>) : PlatformView {
        /**
         * Stays empty until a banner loads, and stays empty after a failure.
         */
        private val container = FrameLayout(context)

        init {
            // contentUrl is cast to a non-null String, so it must be present; customTargeting may
            // be absent.
            @Suppress("UNCHECKED_CAST")
            val requestListener = InterstitialAd.InterstitialAdListener(channel,
                    arguments["customTargeting"] as Map<String, Any>?, arguments["contentUrl"] as String)

            YieldloveBannerAd(context).load(arguments["adUnitId"] as String?, object : YieldloveBannerAdListener {
                // The request is built by the interstitial's rules.
                override fun onAdRequestBuild(): AdManagerAdRequest.Builder = requestListener.onAdRequestBuild()

                override fun onAdLoaded(banner: YieldloveBannerAdView) {
                    container.addView(banner)
                    channel.invokeMethod("onAdLoaded", null)
                }

                override fun onAdFailedToLoad(banner: YieldloveBannerAdView?, exception: YieldloveException?) {
                    // errorCode carries the exception's message, or null when no exception is
                    // given.
                    channel.invokeMethod("onAdFailedToLoad", mapOf("errorCode" to exception?.message))
                }
            })
        }

        override fun getView(): View = container

        override fun dispose() {
            container.removeAllViews()
        }
    }
}
