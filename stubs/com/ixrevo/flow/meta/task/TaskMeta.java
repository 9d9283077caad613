// Stands in for the platform: one task of a flow (a FLOW_TASK row: tid, n name, ttype type,
// i3..i6 x, y, width, height), its join tasks (FLOW_JOIN) and the tasks leading to it.
package com.ixrevo.flow.meta.task;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;

import java.util.ArrayList;
import java.util.List;

public class TaskMeta {

	private static final String DONE = "select tiid from FI_TASK where fiid=? and taskid=? and taskstatus=1";

	protected final Row row;
	private final List<String> previousTasks = new ArrayList<String>();
	private final List<String> joinTasks = new ArrayList<String>();

	public TaskMeta(Row row) {
		this.row = row;
	}

	public String getTaskId() {
		return row.get("tid");
	}

	public String getTaskName() {
		return row.get("n");
	}

	public String getTaskName(ActionContext ac) {
		return LangExpression.resolve(ac, row.get("n"));
	}

	public int getType() {
		return row.getInt("ttype", 0);
	}

	public int getX() {
		return row.getInt("i3", 0);
	}

	public int getY() {
		return row.getInt("i4", 0);
	}

	public int getWidth() {
		return row.getInt("i5", 0);
	}

	public int getHeight() {
		return row.getInt("i6", 0);
	}

	public List<String> getPreviousTasks() {
		return previousTasks;
	}

	public List<String> getJoinTasks() {
		return joinTasks;
	}

	/** True when every join task has a done instance in the flow instance. */
	public boolean prevTasksFinished(DB db, String flowInstId) throws Exception {
		for (String taskId : joinTasks) {
			if (db.query(DONE, new String[] { flowInstId, taskId }, new int[] { 13, 12 }).isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
