// Stands in for the platform: builds a flow definition from the FLOW, FLOW_VAR, FLOW_TASK,
// FLOW_ACTION, FLOW_USER, FLOW_SPLIT and FLOW_JOIN rows of the flow's domain database.
package com.ixrevo.flow.meta;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.flow.meta.task.EndTaskMeta;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.flow.meta.var.VarMeta;
import com.ixrevo.flow.processor.ActionProcessor;
import com.ixrevo.flow.processor.ConditionProcessor;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;

public class FlowMetaFactory {

	private static final String FLOW = "select * from FLOW where fid=?";
	private static final String VARS = "select * from FLOW_VAR where fid=? order by o,vid";
	private static final String TASKS = "select * from FLOW_TASK where fid=? order by tid";
	private static final String ACTIONS = "select * from FLOW_ACTION where fid=? and tid=? order by eid";
	private static final String USERS = "select * from FLOW_USER where fid=? and tid=? order by sid";
	private static final String SPLITS = "select * from FLOW_SPLIT where fid=? and tid=? order by sid";
	private static final String JOINS = "select * from FLOW_JOIN where fid=? and tid=? order by prevtid";
	private static final int[] TYPES = { 2, 12 };

	/** The flow, or null when the domain has no such flow. */
	public static FlowMeta getFlowMeta(String domain, String flowId) {
		if (Checker.isEmpty(domain) || Checker.isEmpty(flowId)) {
			return null;
		}
		FlowMeta flow = FlowCache.get(domain, flowId);
		if (flow == null) {
			try {
				flow = load(domain, flowId);
			} catch (Exception e) {
				throw new IllegalStateException("could not read flow " + domain + "." + flowId, e);
			}
			if (flow != null) {
				FlowCache.put(domain, flowId, flow);
			}
		}
		return flow;
	}

	private static FlowMeta load(String domain, String flowId) throws Exception {
		DB db = DBHelper.getDomainDB(domain);
		MapList flows = db.query(FLOW, flowId, 2);
		if (flows.isEmpty()) {
			return null;
		}
		FlowMeta flow = new FlowMeta(domain, flows.getRow(0));
		for (Row row : db.query(VARS, flowId, 2)) {
			flow.getVars().add(new VarMeta(row));
		}
		for (Row row : db.query(TASKS, flowId, 2)) {
			String[] key = { flowId, row.get("tid") };
			TaskMeta task;
			int type = row.getInt("ttype", 0);
			if (type == 2) {
				ManualTaskMeta manual = new ManualTaskMeta(row);
				for (Row action : db.query(ACTIONS, key, TYPES)) {
					manual.getActions().add(new ActionProcessor(action));
				}
				for (Row user : db.query(USERS, key, TYPES)) {
					manual.getExecutorProviders().add(new TaskExecutorProvider(user));
				}
				task = manual;
			} else if (type == 3) {
				SplitTaskMeta split = new SplitTaskMeta(row);
				for (Row condition : db.query(SPLITS, key, TYPES)) {
					split.getConditions().add(new ConditionProcessor(condition));
				}
				task = split;
			} else if (type == 999) {
				task = new EndTaskMeta(row);
			} else {
				task = new TaskMeta(row);
			}
			for (Row join : db.query(JOINS, key, TYPES)) {
				task.getJoinTasks().add(join.get("prevtid"));
			}
			flow.getTasks().add(task);
		}
		// A task's previous tasks are those whose forward actions or branches lead to it.
		for (TaskMeta task : flow.getTasks()) {
			if (task instanceof ManualTaskMeta) {
				for (ActionProcessor action : ((ManualTaskMeta) task).getActions()) {
					addPrevious(flow, task, action.getDirection(), action.getNextTaskId());
				}
			} else if (task instanceof SplitTaskMeta) {
				for (ConditionProcessor condition : ((SplitTaskMeta) task).getConditions()) {
					addPrevious(flow, task, condition.getDirection(), condition.getNextTaskId());
				}
			}
		}
		return flow;
	}

	private static void addPrevious(FlowMeta flow, TaskMeta task, int direction, String nextTaskId) {
		TaskMeta next = flow.getTaskMeta(nextTaskId);
		if (direction == 1 && next != null && !next.getPreviousTasks().contains(task.getTaskId())) {
			next.getPreviousTasks().add(task.getTaskId());
		}
	}
}
