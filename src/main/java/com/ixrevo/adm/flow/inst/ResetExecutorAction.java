/*
 * Handles a forced reassignment of executors. Only a user FlowPower treats as admin gets past the
 * check; anyone else gets an error message and an unsuccessful result before any parameter is
 * read. The flow.re.* parameters carry the flow key, task instance, new users and opinion. A
 * FlowContextImpl for that task instance is built and passed to FlowUtil.resetExecutor together
 * with the supplied db.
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

/**
 * 系统管理员可以进行强制重置执行人：把任务交给指定执行人执行
 */
public class ResetExecutorAction extends DefaultAction {
    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
    	User user = ac.getVisitor().getUser();
    	if (!FlowPower.isAdmin(user)) {
        	// Refusal is reported through the action result rather than by throwing, and the early
        	// return skips every later step.
        	ActionResult ar = ac.getActionResult();
        	ar.addErrorMessage("对不起，您没有权限");
            ar.setSuccessful(false);
        	return;
    	}
        String domain = ac.getRequestParameter("flow.re.domain");
        String flowId = ac.getRequestParameter("flow.re.flowid");
        String taskInstId = ac.getRequestParameter("flow.re.tiid");
        String opinion = ac.getRequestParameter("flow.re.opinion");
        String users = ac.getRequestParameter("flow.re.users");
        
        FlowMeta flowMeta = FlowMetaFactory.getFlowMeta(domain, flowId);
        FlowContextImpl fc = new FlowContextImpl(db, ac, flowMeta, taskInstId);
        
        FlowUtil.resetExecutor(db, ac, fc, users, opinion);
    }
}
