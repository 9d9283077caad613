// Stands in for the platform: a flow instance seen from one of its task instances (FI_TASK).
package com.ixrevo.flow;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.jdbc.DB;

public class FlowContextImpl {

	private static final String TASK = "select fiid from FI_TASK where tiid=?";

	private final FlowMeta flow;
	private final String taskInstId;
	private final String flowInstId;

	public FlowContextImpl(DB db, ActionContext ac, FlowMeta flow, String taskInstId) throws Exception {
		Row row = db.query(TASK, taskInstId, 13).getRow(0);
		this.flow = flow;
		this.taskInstId = taskInstId;
		this.flowInstId = row.get("fiid");
	}

	public FlowMeta getFlowMeta() {
		return flow;
	}

	public String getTaskInstId() {
		return taskInstId;
	}

	public String getFlowInstId() {
		return flowInstId;
	}
}
