// Stands in for the platform: the flow instance of a request (parameter flowinstid).
package com.ixrevo.flow;

import com.ixrevo.context.ActionContext;

public class FlowContextUtil {

	public static String getFlowInstId(ActionContext ac) {
		return ac.getRequestParameter("flowinstid");
	}

	/** The name shown for a jump step (task id -1). */
	public static String getJumpName(ActionContext ac) {
		return "跳转";
	}
}
