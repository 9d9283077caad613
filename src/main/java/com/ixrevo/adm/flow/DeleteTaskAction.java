/*
 * Deletes one task of a flow along with every row that refers to it, then drops its task instances
 * and the cached flow definition. The flow id comes from the request or session through
 * FlowDomainUtil, and the task id comes from the request. The domain field is filled in by
 * FlowDomainAction.getDB, so doAction depends on getDB having run for this action first.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

public class DeleteTaskAction extends FlowDomainAction {
	
	private static final String DELETE_TASK="delete from FLOW_TASK where fid=? and tid=?";
	private static final String DELETE_ACTION="delete from FLOW_ACTION where fid=? and tid=?";
	private static final String DELETE_ACTION_TARGET="delete from FLOW_ACTION where fid=? and to_tid=?";
	private static final String DELETE_EXECUTOR="delete from FLOW_USER where fid=? and tid=?";
	private static final String DELETE_ELEMENT="delete from FLOW_ELEMENT where fid=? and tid=?";
	private static final String DELETE_SPLIT="delete from FLOW_SPLIT where fid=? and tid=?";
	private static final String DELETE_SPLIT_TARGET="delete from FLOW_SPLIT where fid=? and to_tid=?";
	private static final String DELETE_JOIN="delete from FLOW_JOIN where fid=? and tid=?";
	
	
	/**
	 * flowId binds as text (2) and taskId as a number (12). Every statement below takes these two
	 * parameters in this order.
	 */
	private static final int[] TYPES=new int[]{2,12};
	
	
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String flowId=FlowDomainUtil.getFlowId(ac);
		String taskId=ac.getRequestParameter("tid");
		// If either id is missing, nothing is deleted and no error is reported.
		if (Checker.isEmpty(flowId)||Checker.isEmpty(taskId)) return;
		String[] values=new String[]{flowId,taskId};
		
		// The statements remove the task itself, the actions leaving it and those targeting it,
		// its executors and elements, the splits leaving and targeting it, and its joins.
		db.execute(DELETE_TASK,values, TYPES);
		db.execute(DELETE_ACTION,values, TYPES);
		db.execute(DELETE_ACTION_TARGET,values, TYPES);
		db.execute(DELETE_EXECUTOR,values, TYPES);
		db.execute(DELETE_ELEMENT,values, TYPES);
		db.execute(DELETE_SPLIT,values, TYPES);
		db.execute(DELETE_SPLIT_TARGET,values, TYPES);
		db.execute(DELETE_JOIN,values, TYPES);

		// The cache is cleared only after the rows and instances are gone, so the next load of the
		// flow will not see the deleted task.
		TaskInstUtil.delete(domain, flowId, taskId);
		FlowCache.clear(domain, flowId);
	}

}
