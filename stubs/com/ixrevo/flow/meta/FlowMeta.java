// Stands in for the platform: one flow definition (a FLOW row: n name, u business unit,
// v1 business status enumeration, i1 restart type, i7 edge style) with its tasks and variables.
package com.ixrevo.flow.meta;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.flow.meta.var.VarMeta;
import com.ixrevo.framework.expression.LangExpression;

import java.util.ArrayList;
import java.util.List;

public class FlowMeta {

	private final String domain;
	private final Row row;
	private final List<TaskMeta> tasks = new ArrayList<TaskMeta>();
	private final List<VarMeta> vars = new ArrayList<VarMeta>();

	public FlowMeta(String domain, Row row) {
		this.domain = domain;
		this.row = row;
	}

	public String getDomain() {
		return domain;
	}

	public String getFlowId() {
		return row.get("fid");
	}

	public String getFlowName(ActionContext ac) {
		return LangExpression.resolve(ac, row.get("n"));
	}

	public String getUnitId() {
		return row.get("u");
	}

	public String getBusinessStatusEnumerationId() {
		return row.get("v1");
	}

	/** 0 no restart, 1 restart once the flow is no longer running, 2 restart while it runs. */
	public int getRestartType() {
		return row.getInt("i1", 0);
	}

	public int getEdgeStyle() {
		return row.getInt("i7", 0);
	}

	/** Tasks in task id order. */
	public List<TaskMeta> getTasks() {
		return tasks;
	}

	public TaskMeta getTaskMeta(String taskId) {
		for (TaskMeta task : tasks) {
			if (task.getTaskId().equals(taskId)) {
				return task;
			}
		}
		return null;
	}

	public List<VarMeta> getVars() {
		return vars;
	}

	public VarMeta getVarMeta(String varId) {
		for (VarMeta var : vars) {
			if (var.getId().equals(varId)) {
				return var;
			}
		}
		return null;
	}

	/** The manual and split tasks, the ones a running flow can be sent to. */
	public List<String> getJumpTasks() {
		List<String> ids = new ArrayList<String>();
		for (TaskMeta task : tasks) {
			if (task instanceof ManualTaskMeta || task instanceof SplitTaskMeta) {
				ids.add(task.getTaskId());
			}
		}
		return ids;
	}
}
