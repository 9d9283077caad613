/*
 * Lists the finished tasks of a flow instance that have smaller ids than the current task, as the
 * unit's data. Split tasks are dropped, and every other row gets a taskname column before the unit
 * is rendered. fiid, taskid, domain and flowid are each read through get, which calls
 * getRequest2Session with a session key built from this class's name.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;

/**
 * 当前任务之前所有已经完成的任务
 * 
 */
public class BackTasksUI implements UnitInterceptor {
	/**
	 * "Earlier" here means a smaller task id, and taskid>0 also excludes ids of zero and below.
	 */
	private static final String SQL = "select distinct taskid from FI_TASK "
			+ "where fiid=? and taskid<? and taskstatus=1 and islast=1"
			+ " and taskid>0 order by taskid";
	/**
	 * One type code per bind value, in the same order as the values array.
	 */
	private static final int[] TYPES = new int[] { 13, 12 };

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String flowInstId = get(ac, "fiid");
		String currentTaskId = get(ac, "taskid");
		String[] values = new String[] { flowInstId, currentTaskId };
		DB db = DBFactory.getDB();
		MapList data = db.query(SQL, values, TYPES);
		FlowMeta flowMeta = getFlowMeta(ac);
		for (int i = 0; i < data.size(); i++) {
			TaskMeta task = flowMeta.getTaskMeta(data.getRow(i).get("taskid"));
			if (task instanceof SplitTaskMeta) {
				// i is stepped back after a removal so the row that shifts into position i is
				// still checked. For example, removing row 2 of 5 makes the old row 3 the new row
				// 2.
				data.removeRow(i);
				i--;
			} else {
				data.put(i, "taskname", task.getTaskName(ac));
			}
		}
		unit.setData(data);
		return unit.write(ac);
	}

	private FlowMeta getFlowMeta(ActionContext ac) {
		String domain = get(ac, "domain");
		String flowId = get(ac, "flowid");
		return FlowMetaFactory.getFlowMeta(domain, flowId);
	}

	private String get(ActionContext ac, String key) {
		return ActionContextHelper.getRequest2Session(ac, key, "com.ixrevo."
				+ "adm.flow.inst.BackTasksUI." + key, null);
	}
}
