/*
 * Wraps a Google Mobile Ads publisher banner for a native caller, identified by a long handle that
 * every native callback receives. The constructor stores the ad unit and a flat width/height size
 * array, and the first instance initializes the Mobile Ads SDK. load builds the view, turns the
 * size pairs into the banner's accepted sizes, attaches a listener and posts loadAd to the UI
 * thread, returning the view so the caller can place it. The listener reports either a text error
 * code, or the served size followed by loaded. requestBitmap sends the view's drawing cache to
 * native code, and unload destroys the view so load can run again.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

public class AndroidAdMobBanner {
    private Activity m_qtActivity = null;
    /**
     * Set by load and cleared only by unload's UI task, so together with m_adView it refuses a
     * second load until unload has actually run.
     */
    boolean m_occupied = false;
    /**
     * Starts at 321x151 and is replaced in onAdLoaded by the size the ad was served in.
     */
    private AdSize m_adSize = null;
    private PublisherAdView m_adView = null;
    private long m_handler = 0;
    private String m_unit = null;
    /**
     * Flat pairs: even indices are widths and odd indices are heights, so the length must be even.
     */
    private int[] m_sizes = null;
    /**
     * Static, so it is shared by all banners: only the first constructed banner calls
     * MobileAds.initialize.
     */
    private static boolean s_initialized = false;

    public AndroidAdMobBanner(Activity qtActivity, String unit, int[] sizes, long handler) {
        m_handler = handler;
        m_qtActivity = qtActivity;
        m_adSize = new AdSize(321, 151);
        m_unit = unit;
        m_sizes = sizes;

        if (!s_initialized) {
            s_initialized = true;
            MobileAds.initialize(qtActivity);
        }
    }

    //Return the largest of the passed sizes (flat array of width/height pairs).
    public static AdSize getLargestSize(int[] arr){
        // A pair replaces the current best only when both its width and height are strictly
        // larger. For example, {320,50, 300,250, 728,90} takes 320x50, skips 300x250 because its
        // width is smaller, then takes 728x90. An empty array gives 0x0, and an odd length fails
        // on arr[i+1].
        if(arr == null){
            return null;
        }
        int w = 0;
        int h = 0;
        int N = arr.length;
        for(int i = 0; i < N; i = i + 2){
            int curw = arr[i];
            int curh = arr[i+1];
            if(curw > w && curh > h){
                w = curw;
                h = curh;
            }
        }
        return new AdSize(w,h);
    }

    private void updateSize() {
        if (m_adView != null && m_adSize != null) {
            m_adView.setLayoutParams(new ViewGroup.LayoutParams(m_adSize.getWidth(), m_adSize.getHeight()));
        }else{
            m_adView.setLayoutParams(new ViewGroup.LayoutParams(320, 150));
        }
    }

    /**
     * Refuses, logs and returns null when there is no unit, when a view already exists, or while a
     * load is marked busy, in that order. Otherwise it returns the new view before the ad has
     * loaded.
     */
    public PublisherAdView load(final PublisherAdRequest adRequest) {
        if (m_unit == null || m_unit.isEmpty()) {
            System.out.println("No unit or ad size set");
            return null;
        }
        if (m_adView != null) {
            System.out.println("Cannot load banner again, destroy it first");
            return null;
        }
        if (m_occupied) {
            System.out.println("We are already loading an ad");
            return null;
        }
        m_occupied = true;

        m_adView = new PublisherAdView(m_qtActivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            m_adView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
        m_adView.setAdUnitId(m_unit);
        // Drawing cache must be on for requestBitmap's getDrawingCache to return a bitmap.
        m_adView.setDrawingCacheEnabled(true);
        List<AdSize> adSizes = new ArrayList<AdSize>();
        // Each pair becomes one AdSize; {320,50,300,250} yields two sizes, and the banner may be
        // served in either.
        for (int index = 0; index < m_sizes.length; index += 2) {
            int width = m_sizes[index];
            int height = m_sizes[index + 1];
            AdSize size = new AdSize(width, height);
            adSizes.add(size);
        }
        AdSize[] sizeArray = new AdSize[adSizes.size()];
        adSizes.toArray(sizeArray);
        m_adView.setAdSizes(sizeArray);

        m_adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
          m_adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        m_adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                String error = "UNKNOWN";
                // Error codes outside these four cases are reported as "UNKNOWN".
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                        error = "INTERNAL_ERROR";
                        break;
                    }
                    case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                        error = "INVALID_REQUEST";
                        break;
                    }
                    case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                        error = "NETWORK_ERROR";
                        break;
                    }
                    case AdRequest.ERROR_CODE_NO_FILL: {
                        error = "NO_FILL";
                        break;
                    }
                }

                AndroidAdMobBanner.error(m_handler, error);
            }

            @Override
            public void onAdLoaded() {
                // Reads the size chosen from the accepted sizes, then reports it to native code
                // both in pixels for this activity and in its own units, before signalling loaded.
                m_adSize = m_adView.getAdSize();
                size(m_handler,
                        m_adSize.getWidthInPixels(m_qtActivity),
                        m_adSize.getHeightInPixels(m_qtActivity),
                        m_adSize.getWidth(),
                        m_adSize.getHeight());

                loaded(m_handler);
            }

        });
        // The view is built on the calling thread, but the request runs on the UI thread. The task
        // re-checks the field because the view may have been cleared before the task runs.
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_adView == null) {
                    System.out.println("Tried to load ad on null reference");
                    return;
                }
                m_adView.loadAd(adRequest);
            }
        });

        return m_adView;
    }

    /**
     * Sends nothing to native code when there is no view, when there is no cache, or when reading
     * the cache throws; each of these cases only logs.
     */
    public void requestBitmap() {

        if (m_adView == null) {
            System.out.println("No such adview to get buffer from");
            return;
        }
        try {
            Bitmap bitmap = m_adView.getDrawingCache();
            if (bitmap != null) {
                bitmap(m_handler, bitmap);
            } else {
                System.out.println("Failed to get drawing cache");
            }
        } catch (Exception e) {
            System.out.println("Exception while getting ad bitmap: " + e.getMessage());
        }

    }

    /**
     * Destroying and clearing both happen in a UI task, so m_adView and m_occupied stay set, and
     * load keeps refusing, until that task has run.
     */
    public void unload() {
        if (m_adView != null) {
            m_qtActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (m_adView != null) {
                        m_adView.destroy();
                    }
                    m_adView = null;
                    m_occupied = false;
                }
            });
        }
    }

    public static native void error(long handler, String err);
    public static native void size(long handler, int frameWidth, int frameHeight, int adSizeWidth, int adSizeHeight);
    public static native void bitmap(long handler, Bitmap bitmap);
    public static native void loaded(long handler);
}
