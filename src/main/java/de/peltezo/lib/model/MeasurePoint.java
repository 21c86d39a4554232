package de.peltezo.lib.model;

import android.content.Context;

import de.peltezo.lib.MeasurePointType;
import de.peltezo.lib.utils.DataStorage;
import de.peltezo.lib.utils.IRLogger;

import org.json.JSONObject;

/**
 * Class for a measure point.
 * Measuring points are used to measure various events:
 *
 * 1. MeasurePointType.SHOW
 *     The measure point for SHOW-events, these are measured if the invitation is presented to the user.
 *
 * 2. MeasurePointType.DOES_NOT_PARTICIPATE
 *     The measure point for DOES_NOT_PARTICIPATE-events, these are measured if the user chooses not to take part in the survey.
 *
 * 3. MeasurePointType.PARTICIPATE
 *     The measure point for PARTICIPATE-events, these are measured if the user chooses to take part in the survey and is presented with the survey itself.
 *
 */
public final class MeasurePoint {

	private static final String TAG = MeasurePoint.class.getName();

	private String _appIdentifier;

	private MeasurePointType _measurePointType;

	private String _sampleIdentifier;

	private String _surveyInvitationId;

	private long _timestamp;

	/**
	 * The context gives the getters and setters access to DataStorage.
	 */
	private Context _context;

	/**
	 * Instances come only from createByType and createByLocalRequest.
	 */
	private MeasurePoint(MeasurePointType measurePointType, Context context) {
		_measurePointType = measurePointType;
		_context = context;
	}

	/**
	 * Returns a new measure point.
	 *
	 * @param context
	 *            Current context.
	 * @param localRequest
	 *            Local request is used to instantiate the measure point.
	 * @return MeasurePoint MeasurePoint object.
	 */
	public static MeasurePoint createByLocalRequest(Context context,
			LocalRequest localRequest) {
		try {
			// A body that does not parse as a JSON object ends in the catch, and the method
			// returns null.
			JSONObject object = new JSONObject(localRequest.getPostParams());

			int measureEventType = object.getInt("measureEventType");
			MeasurePointType type = null;

			// These numbers mirror LocalRequest.createFromMeasurePoint. Any other value leaves
			// type null, and a point is still created with it.
			switch (measureEventType) {
			case 1:
				type = MeasurePointType.SHOW;
				break;
			case 2:
				type = MeasurePointType.DOES_NOT_PARTICIPATE;
				break;
			case 3:
				type = MeasurePointType.PARTICIPATE;
				break;
			default:
				break;
			}

			MeasurePoint measurePoint = createByType(type, context);

			// The app and sample identifiers are written to DataStorage rather than to the fields,
			// so restoring a saved request overwrites the stored values. The invitation id is kept
			// only on this object.
			measurePoint.setAppIdentifier(object.getString("appIdentifier"));
			measurePoint
					.setSampleIdentifier(object.getString("sampleIdentifier"));
			measurePoint.setSurveyInvitationId(object
					.getString("surveyInvitationId"));
			// The timestamp comes from the stored request, not from the JSON body.
			measurePoint.setTimestamp(localRequest.getTimestamp());
			return measurePoint;
		} catch (Exception e) {
			// Any missing key or parse error is logged at debug level, and null is returned, so
			// callers must handle null.
			IRLogger.logDebugMessage(TAG, e.getMessage());
		}
		return null;
	}

	/**
	 * Returns a new measure point of a given type.
	 *
	 * <ul>
	 * <li> MeasurePointType.SHOW
	 *     The measure point for SHOW-events, these are measured if the invitation is presented to the user.
	 *
	 * <li> MeasurePointType.DOES_NOT_PARTICIPATE
	 *     The measure point for DOES_NOT_PARTICIPATE-events, these are measured if the user chooses not to take part in the survey.
	 *
	 * <li> MeasurePointType.PARTICIPATE
	 *     The measure point for PARTICIPATE-events, these are measured if the user chooses to take part in the survey and
	 *     is presented with the survey itself.
	 * </ul>
	 *
	 * @param measurePointType
	 *            one of the following measure point types MeasurePointType.SHOW,
	 *            MeasurePointType.PARTICIPATE,
	 *            MeasurePointType.DOES_NOT_PARTICIPATE
	 * @param context
	 *            Current context.
	 * @return MeasurePoint MeasurePoint object.
	 */
	public static MeasurePoint createByType(MeasurePointType measurePointType,
			Context context) {
		return new MeasurePoint(measurePointType, context);
	}

	/**
	 * Returns the app identifier.
	 *
	 * @return app identifier.
	 */
	public String getAppIdentifier() {
		// The first call caches the stored value. A later setAppIdentifier writes only to storage,
		// so this getter keeps returning the cached value.
		if (_appIdentifier == null)
			_appIdentifier = DataStorage.getStringValue(_context,
					"appIdentifier");
		return _appIdentifier;
	}

	/**
	 * Returns a value of measure point type.
	 * <ul>
	 * <li> MeasurePointType.SHOW
	 *     The measure point for SHOW-events, these are measured if the invitation is presented to the user.
	 *
	 * <li> MeasurePointType.DOES_NOT_PARTICIPATE
	 *     The measure point for DOES_NOT_PARTICIPATE-events, these are measured if the user chooses not to take part in the survey.
	 *
	 * <li> MeasurePointType.PARTICIPATE
	 *     The measure point for PARTICIPATE-events, these are measured if the user chooses to take part in the survey and
	 *     is presented with the survey itself.
	 * </ul>
	 *
	 * @return MeasurePointType one of the following: MeasurePointType.SHOW,
	 *         MeasurePointType.PARTICIPATE or
	 *         MeasurePointType.DOES_NOT_PARTICIPATE
	 */
	public MeasurePointType getMeasurePointType() {
		return _measurePointType;
	}

	/**
	 * Returns the sample identifier.
	 *
	 * @return sample identifier.
	 */
	public String getSampleIdentifier() {
		// Cached on first read like the app identifier; setSampleIdentifier does not refresh the
		// cache.
		if (_sampleIdentifier == null)
			_sampleIdentifier = DataStorage.getStringValue(_context,
					"sampleIdentifier");
		return _sampleIdentifier;
	}

	/**
	 * Returns the survey invitation id.
	 *
	 * @return survey invitation id.
	 */
	public String getSurveyInvitationId() {
		// Falls back to the stored value only while the field is null; setSurveyInvitationId fills
		// the field directly.
		if (_surveyInvitationId == null)
			_surveyInvitationId = DataStorage.getStringValue(_context,
					"surveyInvitationId");
		return _surveyInvitationId;
	}

	/**
	 * Returns the time stamp, set to the current time if not yet set.
	 *
	 * @return time stamp.
	 */
	public long get_timestamp() {
		// 0 means unset. The first read fixes the time, so later reads return the same value, and
		// setTimestamp(0) makes the next read stamp the time again.
		if (_timestamp == 0)
			_timestamp = System.currentTimeMillis();
		return _timestamp;
	}

	/**
	 * Sets the app identifier.
	 *
	 * @param appIdentifier
	 *            App identifier.
	 */
	public void setAppIdentifier(String appIdentifier) {
		// Only storage is updated; the field is left as it is.
		DataStorage.setValue(_context, "appIdentifier", appIdentifier);
	}

	/**
	 * Sets the sample identifier.
	 *
	 * @param sampleIdentifier
	 *            Sample identifier.
	 */
	public void setSampleIdentifier(String sampleIdentifier) {
		DataStorage.setValue(_context, "sampleIdentifier",
				sampleIdentifier);
	}

	/**
	 * Sets the survey invitation id.
	 *
	 * @param surveyInvitationId
	 *            Survey invitation id.
	 */
	public void setSurveyInvitationId(String surveyInvitationId) {
		// Unlike the other setters, this one sets only the field and never writes to DataStorage.
		_surveyInvitationId = surveyInvitationId;
	}

	/**
	 * Sets the time stamp.
	 *
	 * @param timestamp
	 *            Time stamp.
	 */
	public void setTimestamp(long timestamp) {
		_timestamp = timestamp;
	}

}
