package de.peltezo.lib;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import de.peltezo.lib.model.tasks.LocalSavedRequestTask;
import de.peltezo.lib.model.tasks.MemberInvitationTask;
import de.peltezo.lib.services.PeltezoServiceImpl;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.DataValidator;
import de.peltezo.lib.utils.IRLogger;

/**
 * Class for global PeltezoLib and session handling.
 */
public class IRLSession {
	private static final String TAG = IRLSession.class.getName();
	/**
	 * Set by initIRLSession and reset to null by clearSession; startSession returns false while it
	 * is null.
	 */
	protected static Context mContext;

	private IRLSession() {
	}

	/**
	 * Clears data in SharedPreferencesDataStorage.
	 */
	private static void clearSession() {
		// Clear member specific data
		if (mContext != null) {
			DataStorage.clearData(mContext);
		}
		// Clear the global context and global data
		mContext = null;
	}

	/**
	 * Initialize the global PeltezoLib session with the default
	 * {@link DebugMode} setting. Must be called at App startup.
	 * 
	 * @param context
	 *            ApplicationContext.
	 * @param applicationIdentifier
	 *            App identifier.
	 */
	public static void initIRLSession(Activity context,
			String applicationIdentifier) {
		initIRLSession(context, applicationIdentifier, false);
	}

	/**
	 * Initialize the global PeltezoLib session. Must be called at App
	 * startup.
	 * 
	 * @param context
	 *            ApplicationContext.
	 * @param applicationIdentifier
	 *            App identifier.
	 * @param debugMode
	 *            The {@link DebugMode} setting for the global PeltezoLib
	 *            session.
	 */
	public static void initIRLSession(Activity context,
			String applicationIdentifier, boolean debugMode) {

		// These checks sit outside the try, so they reach the caller, while failures inside the
		// try are only logged.
		if (context == null)
			throw new IllegalArgumentException("Activity must not be null.");

		if (applicationIdentifier == null)
			throw new IllegalArgumentException(
					"ApplicationIdentifier must not be null.");

		try {
			// The mode is set first so the debug messages below already follow debugMode.
			IRLogger.mode = debugMode ? DebugMode.ON : DebugMode.OFF;

			IRLogger.logDebugMessage(TAG, "IRLSession Version Number: 1.4.0");

			IRLogger.logDebugMessage(TAG, "run initIRLSession");
			// Assigned before the storage write, so the context stays set even if setValue throws
			// and the error is only logged.
			mContext = context;

			IRLogger.logDebugMessage(TAG, "save app identifier: "
					+ applicationIdentifier);
			DataStorage.setValue(mContext, "appIdentifier",
					applicationIdentifier);

		} catch (Exception e) {
			IRLogger.logErrorMessage(TAG, e.getMessage());
		}
	}

	/**
	 * Starts the PeltezoLib session.
	 * 
	 * @return Returns true if session start was successful.
	 */
	public static boolean startSession() {
		if (mContext == null) {
			IRLogger.logDebugMessage(TAG, "Missing ApplicationContext.");
			return false;
		}
		try {
			IRLogger.logDebugMessage(TAG, "start Session");

			// local request
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// From API 11, AsyncTask.execute runs tasks one after another on a single
				// background thread; the thread pool lets this task run alongside others.
				new LocalSavedRequestTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, mContext);
			} else {
				new LocalSavedRequestTask().execute(mContext);
			}

			// The saved-request task above is already started, so it runs even for a locked user;
			// only the invitation is skipped.
			if (DataValidator.isUserCurrentlyLocked(mContext)) {
				return false;
			} else {

				// Invite for a poll.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new MemberInvitationTask(mContext,
							new PeltezoServiceImpl(mContext))
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new MemberInvitationTask(mContext,
							new PeltezoServiceImpl(mContext))
							.execute();
				}

				return true;
			}
		} catch (Exception e) {
			IRLogger.logErrorMessage(TAG, e.getMessage());
		}
		// Reached only when an exception was thrown above.
		return false;
	}

	/**
	 * Terminates the PeltezoLib session.
	 * 
	 * @return Returns true if session termination was successful.
	 */
	public static boolean terminateSession() {
		IRLogger.logDebugMessage(TAG, "terminating Session");
		try {
			// If clearData throws, mContext is not reset to null. The method still returns true.
			clearSession();
		} catch (Exception e) {
			IRLogger.logInfoMessage(TAG, "DataStorage couldn't be cleared");
		}

		IRLogger.logDebugMessage(TAG, "Session terminated");
		return true;
	}
}
