/*
 * Wraps a publisher interstitial ad for a native caller identified by a handle. load creates the
 * ad, attaches a listener that forwards the close, failure, load and open events to the static
 * natives, and posts the ad request to the UI thread. show posts the display of the ad, which
 * happens only if it reports loaded by then. unload only drops the reference and the busy flag, so
 * the next load builds a fresh ad. The debug flag only adds a log line in the constructor.
 */
package de.cyrobex.Mobile;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class AndroidAdMobInterstitial {
    /**
     * Passed unchanged to every native callback, so native code can tell which wrapper an event
     * belongs to.
     */
    long m_handler;
    PublisherInterstitialAd m_interstitialAd;

    /**
     * Set by load and cleared by unload, so loading twice without unload is refused.
     */
    boolean m_occupied;
    boolean m_debug;

    private String m_unit;

    Activity m_qtActivity = null;

    public AndroidAdMobInterstitial(String unit, long handler, boolean debug, Activity activity) {
        m_unit = unit;
        m_handler = handler;
        m_debug = debug;
        if (m_debug) {
            System.out.println("Google AdMob Interstitial Debug mode enabled");
        }
        m_qtActivity = activity;
    }

    /**
     * Builds a request with no options set on the builder.
     */
    private PublisherAdRequest buildAdRequest() {
        PublisherAdRequest.Builder adRequest = new PublisherAdRequest.Builder();

        return adRequest.build();
    }

    public void load() {
        if (m_unit == null || m_unit.isEmpty()) {
            System.out.println("No unit set");
            return;
        }

        // An existing ad makes load return silently, even one that has not finished loading.
        if (m_interstitialAd != null) {
            return;
        }

        if (m_occupied) {
            System.out.println("We are already creating an interstitialAd");
            return;
        }

        m_occupied = true;

        m_interstitialAd = new PublisherInterstitialAd(m_qtActivity);
        m_interstitialAd.setAdUnitId(m_unit);
        m_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AndroidAdMobInterstitial.closed(m_handler);
            }

            @Override
            public void onAdFailedToLoad(int errorId) {
                String error = "UNKNOWN";

                // Any code other than the four below is sent as "UNKNOWN".
                switch (errorId) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                        error = "INTERNAL_ERROR";
                        break;
                    }
                    case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                        error = "INVALID_REQUEST";
                        break;
                    }
                    case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                        error = "NETWORK ERROR";
                        break;
                    }
                    case AdRequest.ERROR_CODE_NO_FILL: {
                        error = "NO_FILL";
                        break;
                    }
                }

                AndroidAdMobInterstitial.error(m_handler, error);
            }

            @Override
            public void onAdLoaded() {
                AndroidAdMobInterstitial.loaded(m_handler);
            }

            @Override
            public void onAdOpened() {
                AndroidAdMobInterstitial.opened(m_handler);
            }
        });

        // The request is built and sent on the UI thread. The null check covers an unload that ran
        // before the task.
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_interstitialAd == null){
                    System.out.println("Tried to load ad on null reference");
                    return;
                }
                m_interstitialAd.loadAd(buildAdRequest());
            }
        });
    }

    /**
     * The calling-thread check only avoids posting a task; the UI task checks again and also
     * requires the ad to be loaded.
     */
    public void show() {
        if (m_interstitialAd == null) {
            System.out.println("No interstitial available");
            return;
        }

        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // unload() may drop the ad from another thread after this task is posted.
                PublisherInterstitialAd interstitialAd = m_interstitialAd;
                if (interstitialAd == null || !interstitialAd.isLoaded()) {
                    System.out.println("No interstitial loaded");
                    return;
                }

                interstitialAd.show();
            }
        });
    }

    /**
     * Clears the fields directly on the calling thread, without a UI task, and does not stop the
     * ad object itself.
     */
    public void unload() {
        if (m_interstitialAd == null) {
            return;
        }

        m_interstitialAd = null;
        m_occupied = false;
    }

    public static native void error(long handler, String err);
    public static native void closed(long handler);
    public static native void loaded(long handler);
    public static native void opened(long handler);
}
