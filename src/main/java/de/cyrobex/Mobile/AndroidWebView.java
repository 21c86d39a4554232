/*
 * Wraps an Android WebView for native code identified by a long handle. Callers invoke load,
 * navigate and the other methods, and each posts its WebView work to the activity's UI thread.
 * Page starts, finishes, errors, history state, back presses, horizontal flings and script
 * messages go back out through the static native methods with that handle. m_webView stays null
 * until load's posted task runs and again after destroy's task, and most methods skip their work
 * while it is null. navigate stores the URL, so a view created later opens it.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AndroidWebView implements View.OnKeyListener
{
    /**
     * Each native callback receives m_handler as its first argument, so native code can tell which
     * wrapper raised the event.
     */
    public static native void   close(long handler);
    public static native void   started(long handler, String url);
    public static native void   finished(long handler);
    public static native void   historyChanged(long handler, boolean backAllowed, boolean forwardAllowed);
    public static native void   error(long handler, int code, String description);
    public static native void   webView(long handler, WebView webView);
    public static native void   swipe(long handler, int direction);
    public static native void   message(long handler, String message);

    String      m_url;
    boolean     m_disableScrolling;
    Activity    m_qtActivity;
    WebView     m_webView;
    long        m_handler;

    /**
     * Exposed to page scripts under the name "ape", so a page can call ape.message(text) to reach
     * the native message callback.
     */
    private class WebViewInterface
    {
        /**
         * Holds its own copy of the handle, taken when load builds the view.
         */
        private long m_handler = 0;

        public WebViewInterface(long handler)
        { m_handler = handler; }

        @JavascriptInterface
        public void message(String msg)
        { AndroidWebView.message(m_handler, msg); }
    }

    public AndroidWebView(Activity qtActivity, long jHandler)
    {
        m_handler   = jHandler;
        m_qtActivity= qtActivity;
    }

    public void destroy()
    {
        // The handle is zeroed at once on the calling thread, while the view teardown waits for
        // the UI thread. Callbacks that read m_handler after this pass 0.
        m_handler = 0;
        if(m_webView != null)
        {
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        m_webView.stopLoading();

                        // The view is detached from its parent before WebView.destroy, because a
                        // WebView must be out of the view hierarchy when it is destroyed.
                        ViewGroup vg = (ViewGroup)m_webView.getParent();
                        if (vg != null)
                            vg.removeView(m_webView);

                        m_webView.clearHistory();
                        m_webView.clearCache(true);
                        m_webView.freeMemory();
                        m_webView.removeAllViews();
                        m_webView.destroy();
                        m_webView = null;
                    }
                    catch (Exception ex)
                    {
                        // Failures during teardown are printed and swallowed, so a failed teardown
                        // does not throw.
                        System.out.println("Exception destroying WebView");
                    }

                }
            });
        }
    }

    public void goBack()
    {
        // The null check runs on the caller's thread, and the navigation itself runs later on the
        // UI thread.
        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_webView.goBack();
                }
            });
    }

    public void goForward()
    {
        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_webView.goForward();
                }
            });
    }

    /**
     * Creates the view only once, even when load() is called again before the UI thread has run
     * the first creation. A URL passed earlier to navigate() is loaded as soon as the view exists.
     */
    public void load()
    {
        if (m_webView != null)
            return;

        // Inside the Runnable below, this would refer to the Runnable. The outer object is needed
        // as the view's key listener.
        final AndroidWebView instance = this;

        m_qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (m_webView != null)
                    return;

                m_webView = new WebView(m_qtActivity);
                m_webView.getSettings().setJavaScriptEnabled(true);
                m_webView.getSettings().setDomStorageEnabled(true);
                m_webView.clearCache(true);
                m_webView.clearHistory();
                // This is the handle at creation time. A later destroy does not change the copy
                // held by the interface.
                m_webView.addJavascriptInterface(new WebViewInterface(m_handler), "ape");

                // Touches go to a GestureDetector, which calls GestureListener.onFling for swipes.
                final GestureDetector gestureDetector = new GestureDetector(m_qtActivity, new GestureListener());

                m_webView.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    { return gestureDetector.onTouchEvent(event); }
                });

                m_webView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        finished(m_handler);
                        // History flags are sent on both start and finish, so native code can
                        // enable or disable back and forward without polling.
                        historyChanged(m_handler, view.canGoBack(), view.canGoForward());
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        started(m_handler, url);
                        historyChanged(m_handler, view.canGoBack(), view.canGoForward());
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        error(m_handler,errorCode,description);
                        super.onReceivedError(view, errorCode, description, failingUrl);
                    }

                    @Override
                    public boolean  shouldOverrideUrlLoading(WebView view, String url)
                    {
                        if(url.equalsIgnoreCase("ape://cancel"))
                        {
                            System.out.println("Page requested close");
                            close(m_handler);
                            return true;
                        }

                        // False lets the WebView load every other URL itself.
                        return false;
                    }
                });

                if (m_url != null)
                    m_webView.loadUrl(m_url);

                m_webView.setOnKeyListener(instance);
                m_webView.requestFocus();
                // The finished view is handed to native code last, after the clients, listeners
                // and the first URL are set.
                webView(m_handler, m_webView);
            }
        });
    }

    /**
     * Loads the markup as a data document in UTF-8, with no base URL.
     */
    public void loadHtml(final String html)
    {
        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_webView.loadData(html,"text/html", "utf-8");
                }
            });

    }

    public void navigate(final String url)
    {
        // Stored even when no view exists yet, so a later load() opens this URL.
        m_url = url;

        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_webView.loadUrl(url);
                }
            });
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent)
    {
        if(m_webView == null)
            return false;

        System.out.println("OnKey: " + keyCode);

        // Both the key-down and the key-up of Back are consumed, but only the release acts, so
        // one press goes back or closes once.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(keyEvent.getAction() != KeyEvent.ACTION_UP)
                return true;

            // goBack only posts work to the UI thread. Close is reported instead when there is no
            // page to go back to.
            if(m_webView.canGoBack())
                goBack();
            else
                close(m_handler);

            return true;
        }

        return false;
    }

    public void reload()
    {
        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                { m_webView.reload(); }
            });
    }

    public void setInteractive(boolean intaractive)
    {
        // Stores the inverse: passing false sets m_disableScrolling to true.
        m_disableScrolling = !intaractive;
    }

    public void stop()
    {
        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    m_webView.stopLoading();
                }
            });
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try
            {
                // Flings that drift more than 250 pixels vertically are ignored, so only roughly
                // horizontal swipes count.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                    return false;

                // Example: a start at x 500 and an end at x 300 gives 200 > 120. With velocityX of
                // -800 (magnitude 800 > 200) and a vertical drift of 50, this reports direction 4.
                // The mirror case, with the finger moving right, reports 2.
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                    swipe(m_handler,4);
                else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                    swipe(m_handler,2);
            }
            catch (Exception e)
            { System.out.println("EXCEPTSCHEN IN ON FLING THING: " + e.getMessage()); }

            // Returning false makes the touch listener return false, so the WebView still handles
            // the touch and keeps scrolling.
            return false;
        }
    }

    /**
     * Distances are in pixels, and the velocity is in pixels per second as GestureDetector reports
     * it.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private GestureDetector gestureDetector;
    View.OnTouchListener gestureListener;

    /**
     * With a base URL, relative links and resources in the markup resolve against it, and the
     * history URL is left null. A null base falls back to plain loadData.
     */
    public void loadHtml(final String html, final String baseUrl)
    {
        if (m_webView != null)
            m_qtActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    System.out.println(html);
                    System.out.println(baseUrl);

                    if(baseUrl == null)
                        m_webView.loadData(html,"text/html", "utf-8");
                    else
                        m_webView.loadDataWithBaseURL(baseUrl,html, "text/html", "utf-8", null);
                }
            });

    }
}
