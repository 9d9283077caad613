/*
 * Jumps a flow instance to a chosen task from the jump form. It needs a non-empty target and
 * builds a flow context from the form's domain, flowid and tiid. Only a user that
 * FlowPower.isCaller accepts for that instance goes on to FlowUtil.jump with the entered opinion.
 * Afterwards it redirects to backurl when one is given.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.flow.FlowContextImpl;
import com.ixrevo.flow.FlowPower;
import com.ixrevo.flow.FlowUtil;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;

// 跳转到某个节点
public class JumpTaskAction extends DefaultAction {
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String jumpTo = ac.getRequestParameter("myflow.jump.jumpto");
		// Without a target, the result is marked failed with no error message.
		if (Checker.isEmpty(jumpTo)) {
			ac.getActionResult().setSuccessful(false);
			return;
		}
		String domain = ac.getRequestParameter("myflow.jump.domain");
		String flowId = ac.getRequestParameter("myflow.jump.flowid");
		FlowMeta flowMeta = FlowMetaFactory.getFlowMeta(domain, flowId);
		String taskInstId = ac.getRequestParameter("myflow.jump.tiid");
		// The context is built before the permission check because the flow instance id is taken
		// from it.
		FlowContextImpl fc = new FlowContextImpl(db, ac, flowMeta, taskInstId);
		User user = ac.getVisitor().getUser();
		ActionResult ar = ac.getActionResult();
		// 必须是发起此工作流的人才能跳转
		if (!FlowPower.isCaller(db, user, fc.getFlowInstId())) {
			ar.addErrorMessage("对不起，您没有权限");
			ar.setSuccessful(false);
			return;
		}
		String opinion = ac.getRequestParameter("myflow.jump.opinion");
		FlowUtil.jump(db, ac, fc, jumpTo, opinion);
		String backUrl = ac.getRequestParameter("backurl");
		if (!Checker.isEmpty(backUrl)) {
			ar.setUrl(backUrl);
		}
	}
}
