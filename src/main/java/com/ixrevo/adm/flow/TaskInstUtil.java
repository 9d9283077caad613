/*
 * Removes or renames the runtime instances of one task in a flow. The shared subquery picks the
 * FI_TASK rows whose task id matches, within the flows of the given domain and flow id. Any
 * failure is rethrown wrapped, with the domain/flow/task path in its message.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;

public class TaskInstUtil {
	private static final String TASK_INST_ID = "(select tiid from FI_TASK where taskid=? and fiid in (select fiid from FI_FLOW where domain=? and flowid=?))";

	private static final String DELETE_OWNER = "delete from FI_OWNER where tiid in " + TASK_INST_ID;
	private static final String DELETE_TASK = "delete from FI_TASK where tiid in " + TASK_INST_ID;
	/**
	 * One type code per bind parameter, in the order taskId, domain, flowId, which both delete
	 * statements share.
	 */
	private static final int[] DELETE_TYPES = new int[] { 12, 2, 2 };

	private static final String UPDATE_TASK = "update FI_TASK set taskid=? where tiid in " + TASK_INST_ID;
	private static final int[] UPDATE_TYPES = new int[] { 12, 12, 2, 2 };

	public static void delete(String domain, String flowId, String taskId) throws Exception {
		try {
			DB db = DBFactory.getDB();
			String[] values = new String[] { taskId, domain, flowId };
			// Owners must go first: their subquery reads tiid from FI_TASK, so once the task rows
			// are deleted it would match nothing and the owner rows would be left.
			db.execute(DELETE_OWNER, values, DELETE_TYPES);
			db.execute(DELETE_TASK, values, DELETE_TYPES);
		} catch (Exception e) {
			throw new Exception("could not delete task instance:" + domain + "/" + flowId + "/" + taskId, e);
		}
	}

	public static void update(String domain, String flowId, String newTaskId, String oldTaskId) throws Exception {
		try {
			DB db = DBFactory.getDB();
			// The first placeholder takes the new id and the subquery's taskid takes the old id,
			// so only instances still under oldTaskId are renamed.
			String[] values = new String[] { newTaskId, oldTaskId, domain, flowId };
			db.execute(UPDATE_TASK, values, UPDATE_TYPES);
		} catch (Exception e) {
			throw new Exception("could not update task instance:" + domain + "/" + flowId + "/" + oldTaskId, e);
		}
	}

}
