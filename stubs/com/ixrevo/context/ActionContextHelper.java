// Stands in for the platform: helpers over the request and the session.
package com.ixrevo.context;

public class ActionContextHelper {

	/**
	 * The request parameter when it is posted, stored in the session under sessionKey; else the
	 * session's value; else the default.
	 */
	public static String getRequest2Session(ActionContext ac, String requestKey, String sessionKey, String defaultValue) {
		String value = ac.getRequestParameter(requestKey);
		if (value != null) {
			ac.setSessionAttribute(sessionKey, value);
			return value;
		}
		return ac.getSessionAttribute(sessionKey, defaultValue);
	}

	/** The unit whose button is running. */
	public static String getActionUnitId(ActionContext ac) {
		return ac.getUnitId();
	}
}
