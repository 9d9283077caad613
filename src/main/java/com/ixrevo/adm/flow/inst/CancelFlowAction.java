/*
 * Cancels a workflow instance, but only when FlowPower.isCaller accepts the current user for the
 * fiid. Otherwise it adds an error message, marks the result unsuccessful and returns before
 * cancelling.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.flow.FlowPower;
import com.ixrevo.flow.FlowUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

/**
 * 取消指定的工作流实例，此流程必须是自己启动的
 * 
 */
public class CancelFlowAction extends DefaultAction {
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String flowInstId = ac.getRequestParameter("fiid");
		User user = ac.getVisitor().getUser();
		if (!FlowPower.isCaller(db, user, flowInstId)) {
			ActionResult ar = ac.getActionResult();
			ar.addErrorMessage("对不起，您没有权限");
			ar.setSuccessful(false);
			return;
		}
		String domain = ac.getRequestParameter("domain");
		String flowId = ac.getRequestParameter("flowid");
		FlowUtil.cancel(db, ac, domain, flowId, flowInstId, null);
	}
}
