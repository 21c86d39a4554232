package de.peltezo.lib.model;

import de.peltezo.lib.utils.IRLogger;

import org.json.JSONObject;

/**
 * Class for requests to the API interface which are stored locally.
 */
public class LocalRequest {

	/**
	 * The kind of the request.
	 */
	public enum RequestKind {
		MEASUREPOINT, OPTOUT, OPTIN
	}

	/**
	 * None of the factories set the id; it stays 0 until setId is called.
	 */
	private long id;

	private RequestKind kind;

	private long timestamp;

	/**
	 * The body of the request. 
	 */
	private String postParams = "";

	/**
	 * Returns a new opt-in local request.
	 * @return LocalRequest object with kind set to OPTIN.
	 */
	public static LocalRequest createByOptIn() {
		LocalRequest localRequest = new LocalRequest();
		localRequest.setKind(RequestKind.OPTIN);
		// Opt-in and opt-out requests use the creation time and keep an empty postParams.
		localRequest.setTimestamp(System.currentTimeMillis());
		return localRequest;
	}
	
	/**
	 * Returns a new opt-out local request.
	 * @return LocalRequest object with kind set to OPTOUT.
	 */
	public static LocalRequest createByOptOut() {
		LocalRequest localRequest = new LocalRequest();
		localRequest.setKind(RequestKind.OPTOUT);
		localRequest.setTimestamp(System.currentTimeMillis());
		return localRequest;
	}

	/**
	 * Returns a new local request for a measure point.
	 * @param measurePoint -  measure point.
	 * @return LocalRequest LocalRequest object.
	 */
	public static LocalRequest createFromMeasurePoint(MeasurePoint measurePoint) {
		LocalRequest localRequest = new LocalRequest();
		localRequest.setKind(RequestKind.MEASUREPOINT);
		JSONObject rObject = new JSONObject();
		// The codes SHOW 1, DOES_NOT_PARTICIPATE 2 and PARTICIPATE 3 must match the decoding in
		// MeasurePoint.createByLocalRequest. A type outside these three sends 0, which decodes to
		// a null type.
		int measureTypeId = 0;
		switch (measurePoint.getMeasurePointType()) {
		case DOES_NOT_PARTICIPATE:
			measureTypeId = 2;
			break;
		case PARTICIPATE:
			measureTypeId = 3;
			break;
		case SHOW:
			measureTypeId = 1;
			break;
		default:
			break;
		}
		try {
			rObject.put("measureEventType", measureTypeId);
			// The measure point getters may read from DataStorage, and get_timestamp stamps the
			// current time if none was set.
			rObject.put("sampleIdentifier", measurePoint.getSampleIdentifier());
			rObject.put("appIdentifier", measurePoint.getAppIdentifier());
			rObject.put("surveyInvitationId",
					measurePoint.getSurveyInvitationId());
			localRequest.setTimestamp(measurePoint.get_timestamp());
			localRequest.setPostParams(rObject.toString());
		} catch (Exception e) {
			IRLogger.logErrorMessage("LOCALREQUEST ERROR", e.getMessage());
		}
		return localRequest;
	}
	
	/**
	 * Gets the id of the local request. 
	 * @return id of the local request
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * Gets the kind of the local request. 
	 * @return kind of the local request
	 */
	public RequestKind getKind() {
		return this.kind;
	}

	/**
	 * Gets the post parameters which will be send to the API interface.
	 * @return post parameters
	 */
	public String getPostParams() {
		return postParams;
	}

	/**
	 * Gets the time stamp of the local request.
	 * @return time stamp of the local request
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the id of the local request.
	 * @param id of the local request
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets the kind of the local request.
	 * @param kind of the local request
	 */
	public void setKind(RequestKind kind) {
		this.kind = kind;
	}

	/**
	 * Sets the post parameters which will be send to the API interface.
	 * @param postParams post parameters
	 */
	public void setPostParams(String postParams) {
		this.postParams = postParams;
	}

	/**
	 * Sets the time stamp of the local request.
	 * @param  timestamp  time stamp of the local request
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
