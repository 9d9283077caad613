// Stands in for the platform: one action of a manual task (a FLOW_ACTION row: eid toolbar
// element, i5 direction - 1 forward to to_tid, 2 end, 3 back to to_tid, others stay - and
// v2 business status).
package com.ixrevo.flow.processor;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;

public class ActionProcessor {

	private final Row row;

	public ActionProcessor(Row row) {
		this.row = row;
	}

	public String getElementId() {
		return row.get("eid");
	}

	public int getDirection() {
		return row.getInt("i5", 0);
	}

	public String getNextTaskId() {
		return getDirection() == 2 ? "999" : row.get("to_tid");
	}

	public String getState(ActionContext ac) {
		return LangExpression.resolve(ac, row.get("v2"));
	}
}
