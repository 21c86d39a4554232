/*
 * Bridges native calls to two audience-measurement session libraries. init starts the IOLSession
 * for a project. initSurvey initializes the IRLSession, then posts its startSession to the UI
 * thread and logs any exception it throws. track maps a numeric event id to an IOLEventType and
 * logs it with the caller's option and prefix strings. send asks the session to send the events
 * logged so far.
 */
package de.cyrobex.Mobile;

import android.app.Activity;

import de.infonline.lib.IOLEventType;
import de.infonline.lib.IOLSession;
import de.peltezo.lib.IRLSession;

public class AndroidIvw {
    private Activity m_qtActivity = null;

    public AndroidIvw(Activity qtActivity) {
        m_qtActivity = qtActivity;
    }

    /**
     * projectId and the network-state flag are passed through unchanged.
     */
    public void init(String projectId, boolean pCanAccessNetworkState) {
        IOLSession.initIOLSession(m_qtActivity, projectId, pCanAccessNetworkState);
    }

    /**
     * Initialization runs on the calling thread, and the session start is queued to the UI thread
     * afterwards. A failing start is printed and does not reach the caller.
     */
    public void initSurvey(String projectId, boolean pCanAccessNetworkState) {
        // surveys stuff
        System.out.println("Initializing IVW survey with " + projectId);
        IRLSession.initIRLSession(m_qtActivity, projectId, pCanAccessNetworkState);
        m_qtActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    IRLSession.startSession();
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        });
    }

    /**
     * Sends whatever track has logged since the session was started by init.
     */
    public void send() {
        IOLSession.sendLoggedEvents();
    }

    /**
     * id selects the event type, while options and prefix go to logEvent as given. The native
     * caller must use the same numbering as the switch.
     */
    public void track(int id, String options, String prefix){
        IOLEventType type = IOLEventType.ViewAppeared;

        // Ids 1 to 51 each select one type. Id 0, negative ids and ids above 51 keep ViewAppeared;
        // for example, 37 gives VideoPlay and 52 gives ViewAppeared.
        switch (id) {
            // Ids 1 and 2 are the remaining view events.
            case 1: {
                type = IOLEventType.ViewRefreshed;
                break;
            }
            case 2: {
                type = IOLEventType.ViewDisappeared;
                break;
            }
            // Ids 3 to 6 are data events.
            case 3: {
                type = IOLEventType.DataCancelled;
                break;
            }
            case 4: {
                type = IOLEventType.DataRefresh;
                break;
            }
            case 5: {
                type = IOLEventType.DataSucceeded;
                break;
            }
            case 6: {
                type = IOLEventType.DataFailed;
                break;
            }
            // Ids 7 to 9 are document events.
            case 7: {
                type = IOLEventType.DocumentOpen;
                break;
            }
            case 8: {
                type = IOLEventType.DocumentEdit;
                break;
            }
            case 9: {
                type = IOLEventType.DocumentClose;
                break;
            }
            // Ids 10 to 13 are download events.
            case 10: {
                type = IOLEventType.DownloadCancelled;
                break;
            }
            case 11: {
                type = IOLEventType.DownloadStart;
                break;
            }
            case 12: {
                type = IOLEventType.DownloadSucceeded;
                break;
            }
            case 13: {
                type = IOLEventType.DownloadFailed;
                break;
            }
            // Ids 14 to 20 are game events.
            case 14: {
                type = IOLEventType.GameAction;
                break;
            }
            case 15: {
                type = IOLEventType.GameStarted;
                break;
            }
            case 16: {
                type = IOLEventType.GameFinished;
                break;
            }
            case 17: {
                type = IOLEventType.GameWon;
                break;
            }
            case 18: {
                type = IOLEventType.GameLost;
                break;
            }
            case 19: {
                type = IOLEventType.GameNewHighscore;
                break;
            }
            case 20: {
                type = IOLEventType.GameNewAchievement;
                break;
            }
            // Ids 21 and 22 are gesture and hardware button events.
            case 21: {
                type = IOLEventType.GestureShake;
                break;
            }
            case 22: {
                type = IOLEventType.HardwareButtonPushed;
                break;
            }
            // Ids 23 to 25 are in-app purchase events.
            case 23: {
                type = IOLEventType.IAPStarted;
                break;
            }
            case 24: {
                type = IOLEventType.IAPFinished;
                break;
            }
            case 25: {
                type = IOLEventType.IAPCancelled;
                break;
            }
            // Ids 26 to 28 are login events.
            case 26: {
                type = IOLEventType.LoginSucceeded;
                break;
            }
            case 27: {
                type = IOLEventType.LoginFailed;
                break;
            }
            case 28: {
                type = IOLEventType.LoginLogout;
                break;
            }
            // Ids 29 to 36 are audio events, in the same order as the video events at 37 to 44.
            case 29: {
                type = IOLEventType.AudioPlay;
                break;
            }
            case 30: {
                type = IOLEventType.AudioPause;
                break;
            }
            case 31: {
                type = IOLEventType.AudioStop;
                break;
            }
            case 32: {
                type = IOLEventType.AudioNext;
                break;
            }
            case 33: {
                type = IOLEventType.AudioPrevious;
                break;
            }
            case 34: {
                type = IOLEventType.AudioReplay;
                break;
            }
            case 35: {
                type = IOLEventType.AudioSeekBack;
                break;
            }
            case 36: {
                type = IOLEventType.AudioSeekForward;
                break;
            }
            // Ids 37 to 44 are video events: play, pause, stop, next, previous, replay, seek back,
            // seek forward.
            case 37: {
                type = IOLEventType.VideoPlay;
                break;
            }
            case 38: {
                type = IOLEventType.VideoPause;
                break;
            }
            case 39: {
                type = IOLEventType.VideoStop;
                break;
            }
            case 40: {
                type = IOLEventType.VideoNext;
                break;
            }
            case 41: {
                type = IOLEventType.VideoPrevious;
                break;
            }
            case 42: {
                type = IOLEventType.VideoReplay;
                break;
            }
            case 43: {
                type = IOLEventType.VideoSeekBack;
                break;
            }
            case 44: {
                type = IOLEventType.VideoSeekForward;
                break;
            }
            // Id 45 is a push event.
            case 45: {
                type = IOLEventType.PushReceived;
                break;
            }
            // Ids 46 to 49 are upload events, in the same order as the download events.
            case 46: {
                type = IOLEventType.UploadCancelled;
                break;
            }
            case 47: {
                type = IOLEventType.UploadStart;
                break;
            }
            case 48: {
                type = IOLEventType.UploadSucceeded;
                break;
            }
            case 49: {
                type = IOLEventType.UploadFailed;
                break;
            }
            // Ids 50 and 51 are open-app events.
            case 50: {
                type = IOLEventType.OpenAppMaps;
                break;
            }
            case 51: {
                type = IOLEventType.OpenAppOther;
                break;
            }
        }

        // Logs a single event on each call, including for ids the switch does not match.
        IOLSession.logEvent(type, options, prefix);
    }
}
