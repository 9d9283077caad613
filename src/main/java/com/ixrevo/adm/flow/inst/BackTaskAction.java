/*
 * Lets a user manually send a flow back to an earlier manual task. doAction loads the
 * task-instance row for the tiid parameter and asks isBackable whether a return is allowed. If it
 * is, doAction builds a flow context and jumps to the task id in the backid parameter, with the
 * opinion text 撤回. isBackable requires direction "1" on the row, then uses getToTaskRow to follow
 * FI_TASK_PREV links until it reaches a manual task or runs out. FlowLinkUI also calls isBackable
 * to decide whether to hide the back button.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowContextImpl;
import com.ixrevo.flow.FlowUtil;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;

/**
 * 手工退回到上一个任务
 * 
 */
public class BackTaskAction extends DefaultAction {
	private final static String TASK = "select * from FI_TASK where tiid=?";
	/**
	 * Selects instances that name the given tiid as prevtiid in FI_TASK_PREV, with the status and
	 * doing columns that isBackable checks.
	 */
	private final static String TO_TASK = "select t.taskid,t.tiid,t.taskstatus,t.doing from FI_TASK t,FI_TASK_PREV p where t.tiid=p.tiid and p.prevtiid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String domain = ac.getRequestParameter("domain");
		String flowId = ac.getRequestParameter("flowid");
		FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
		String taskInstId = ac.getRequestParameter("tiid");
		// When no row matches tiid, the action ends without a jump and without an error message.
		MapList list = db.query(TASK, taskInstId, 13);
		if (!Checker.isEmpty(list) && isBackable(db, flow, list.getRow(0))) {
			FlowContextImpl fc = new FlowContextImpl(db, ac, flow, taskInstId);
			String backTaskId = ac.getRequestParameter("backid");
			// backid comes straight from the request; the checks above do not compare it with the
			// row that getToTaskRow found.
			FlowUtil.jump(db, ac, fc, backTaskId, "撤回");
		}
	}

	public static boolean isBackable(DB db, FlowMeta flow, Row row)
			throws Exception {
		String taskInstId = row.get("tiid");
		// Any other direction value, including null, makes the row not backable.
		if (!"1".equals(row.get("direction"))) {
			return false;
		}
		Row toTaskRow = getToTaskRow(db, flow, taskInstId);
		// 找不到可以退回的节点
		if (toTaskRow == null) {
			return false;
		}
		// 要退回的任务已经完成或处于执行中，则不可退回
		if (!"0".equals(toTaskRow.get("taskstatus"))
				|| "1".equals(toTaskRow.get("doing"))) {
			return false;
		}
		return true;
	}

	private static Row getToTaskRow(DB db, FlowMeta flow, String taskInstId)
			throws Exception {
		// Only the first linked row is examined, even if several instances list taskInstId as
		// their predecessor.
		MapList list = db.query(TO_TASK, taskInstId, 13);
		if (!Checker.isEmpty(list)) {
			Row row = list.getRow(0);
			String toTaskId = row.get("taskid");
			TaskMeta toTask = flow.getTaskMeta(toTaskId);
			// 不是手工任务，继续上溯
			if (!(toTask instanceof ManualTaskMeta)) {
				// The recursion passes through every non-manual task. It stops at the first manual
				// task and returns null there if that task does not support back.
				return getToTaskRow(db, flow, row.get("tiid"));
			}
			// 支持退回的手工任务可以退回
			if (((ManualTaskMeta) toTask).isSupportBack()) {
				return row;
			}
		}
		return null;
	}
}
