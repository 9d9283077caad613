/*
 * Saves a flow task through FlowDomainAction once the executor check passes. When the task id has
 * changed, every reference to the old id in FLOW_TASK, FLOW_ACTION, FLOW_SPLIT and FLOW_JOIN, and
 * in the task instances, is rewritten to the new id. The saved id is then stored in the session
 * under KEY, which ManualTaskUI and SplitTaskUI read back. Finally the flow cache is cleared and a
 * flow version is saved.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.dev.version.FlowVersion;
import com.ixrevo.dev.version.Version;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.executable.DeleteRow;
import com.ixrevo.util.Checker;

import java.util.List;

public class SaveTaskAction extends FlowDomainAction {
	private static final String TASK_SAME_SKIP_TO = "update FLOW_TASK set i16=? where fid=? and i16=?";
	private static final String TASK_NO_SKIP_TO = "update FLOW_TASK set i19=? where fid=? and i19=?";
	private static final String ACTION_TO_TASK = "update FLOW_ACTION set to_tid=? where fid=? and to_tid=?";
	private static final String ACTION_RETURN_TO_TASK = "update FLOW_ACTION set skip_to_tid=? where fid=? and skip_to_tid=?";
	private static final String SPLIT_TO_TASK = "update FLOW_SPLIT set to_tid=? where fid=? and to_tid=?";
	private static final String JOIN_PREV_TASK = "update FLOW_JOIN set prevtid=? where fid=? and prevtid=?";

	/**
	 * Matches the order of values below: new tid, fid, old tid.
	 */
	private static final int[] TYPES = new int[] { 12, 2, 12 };

	private static Version version = new FlowVersion();

	protected static final String KEY = "adm.task.tid";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		// Only the first FLOW_TASK row is read; its tid is the id after editing.
		TableRow tr = ac.getTable("FLOW_TASK").getRows().get(0);
		String newTaskId = tr.getValue("tid");

		// The check runs before super.doAction, so a failed check saves nothing.
		if (!validateUsers(ac, newTaskId)) {
			ActionResult ar = ac.getActionResult();
			ar.addErrorMessage("执行人: 不能为空");
			ar.setSuccessful(false);
			return;
		}

		super.doAction(db, ac);

		String flowId = FlowDomainUtil.getFlowId(ac);

		String oldTaskId = tr.getOldValue("tid");
		// An empty old id (a new task) or an unchanged id skips all reference updates.
		if (!Checker.isEmpty(oldTaskId) && !oldTaskId.equals(newTaskId)) {
			String[] values = new String[] { newTaskId, flowId, oldTaskId };

			// 任务编号变更后, 更新所有引用旧编号的记录
			db.execute(TASK_SAME_SKIP_TO, values, TYPES);
			db.execute(TASK_NO_SKIP_TO, values, TYPES);
			db.execute(ACTION_TO_TASK, values, TYPES);
			db.execute(ACTION_RETURN_TO_TASK, values, TYPES);
			db.execute(SPLIT_TO_TASK, values, TYPES);
			db.execute(JOIN_PREV_TASK, values, TYPES);

			TaskInstUtil.update(domain, flowId, newTaskId, oldTaskId);
		}

		ac.setSessionAttribute(KEY, newTaskId);

		FlowCache.clear(domain, flowId);
		VersionUtil.saveVersion(ac, version, domain, flowId);
	}

	/**
	 * The start task "1" and any request that carries a FLOW_SPLIT table pass without executors.
	 * Otherwise at least one FLOW_USER row must be other than a DeleteRow, e.g. 3 rows with 2
	 * deletes gives 1 and passes, while 2 rows with 2 deletes gives 0 and fails.
	 */
	private boolean validateUsers(ActionContext ac, String taskId) {
		// "1"是启动任务
		if ("1".equals(taskId)) {
			return true;
		}

		// 分支任务
		if (ac.getTable("FLOW_SPLIT") != null) {
			return true;
		}

		Table table = ac.getTable("FLOW_USER");
		if (table == null) {
			return false;
		}

		List<TableRow> rows = table.getRows();
		int userCount = rows.size();
		for (int i = 0; i < rows.size(); i++) {
			TableRow row = rows.get(i);
			if (row instanceof DeleteRow) {
				userCount--;
			}
		}

		if (userCount > 0) {
			return true;
		}

		return false;
	}
}
