/*
 * Plays a Brightcove catalog video full screen for a native caller identified by a handle.
 * fullscreen builds the video view on the UI thread and hands it to native code through
 * fullscreenView. It then wires an event emitter, catalog and media controller, looks the video up
 * by id and starts playback when the video arrives; lookup errors and a missing video go to error.
 * The view also receives key events, turning a released back key into back, and stop ends playback
 * and clears the view on the UI thread.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;

public class AndroidBrightCoveItem implements View.OnKeyListener {

    private Activity m_qtActivity = null;
    private BrightcoveVideoView m_videoView;
    public EventEmitter m_eventEmitter = null;

    private long m_handler;

    public AndroidBrightCoveItem(Activity qtActivity, long handler) {
      m_qtActivity = qtActivity;
      m_handler = handler;
    } 

  /**
   * account and policyKey configure the catalog lookup, and videoId selects the video. All of the
   * work happens later, in the posted UI task.
   */
  public void fullscreen(final String account,final String policyKey,final String videoId) {
    m_qtActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        m_videoView = new BrightcoveVideoView(m_qtActivity);
        if(m_videoView != null){
          m_videoView.setOnKeyListener(AndroidBrightCoveItem.this);
          fullscreenView(m_handler, m_videoView);
          // Puts the video surface in the media overlay layer, above other surfaces in the window.
          m_videoView.getSurfaceView().setZOrderMediaOverlay(true);

          EventEmitterImpl emitter = new EventEmitterImpl();
          // The same emitter instance goes to the view and to the catalog, so both use one event
          // channel.
          m_videoView.setEventEmitter(emitter);
          Catalog catalog = new Catalog(emitter, account, policyKey);
          MediaController mediaController = new MediaController(m_qtActivity);
          mediaController.setAnchorView(m_videoView);

          if (m_videoView != null) {
            m_videoView.setMediaController(mediaController);

            catalog.findVideoByID(videoId, new VideoListener() {
              @Override
              public void onError(String err) {
                 AndroidBrightCoveItem.error(m_handler, err);
              }

              @Override
              public void onVideo(Video video) {
                 // A video that arrives as null, or after stop has cleared the view, is reported
                 // as "videoNull".
                 if(video != null && m_videoView != null){
                  m_videoView.add(video);
                  m_videoView.start();
                 }  else{
                  error(m_handler, "videoNull");
                 }
              }
            });
          }
          else{
              error(m_handler,"Video view is null now?!");
          }
        }else{
          error(m_handler,"Video view is null now?!");
        }
      }
    });
  }

  @Override
  public boolean onKey(View view, int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_BACK) {
          if (event != null) {
              if (event.getAction() == KeyEvent.ACTION_UP) {
                  AndroidBrightCoveItem.back(m_handler);
                  return true;
              }
          }else{
              System.out.println("I can't back");
          }
      }
      return false;
  }

    /**
     * Runs on the UI thread, like the video lookup's callback, so the view is never cleared between
     * that callback's check and its use; calling it again after a stop only logs.
     */
    public void stop() {
      m_qtActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if(m_videoView != null){
            m_videoView.stopPlayback();
            m_videoView = null;
          }else{
            System.out.println("I can't stop");
          }
        }
      });
    }

    public static native void fullscreenView(long handler, BrightcoveVideoView videoView);
    public static native void error(long handler, String err);
    public static native void back(long handler);
}
