// Stands in for the platform: the action context of the request this thread runs.
package com.ixrevo.context;

public class LocalContext {

	private static final ThreadLocal<LocalContext> LOCAL = new ThreadLocal<LocalContext>();

	private final ActionContext actionContext;

	private LocalContext(ActionContext actionContext) {
		this.actionContext = actionContext;
	}

	public static void setActionContext(ActionContext ac) {
		LOCAL.set(ac == null ? null : new LocalContext(ac));
	}

	public static LocalContext getLocalContext() {
		return LOCAL.get();
	}

	public ActionContext getActionContext() {
		return actionContext;
	}
}
