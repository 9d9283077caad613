// Stands in for the platform: one branch of a split task (a FLOW_SPLIT row: sid, d variable,
// i1 compare type, v1 expression, i5 direction, to_tid, v2 business status). A branch without a
// variable has no condition.
package com.ixrevo.flow.processor;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.condition.VarCondition;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.support.FlowCondition;
import com.ixrevo.util.Checker;

public class ConditionProcessor {

	private final Row row;

	public ConditionProcessor(Row row) {
		this.row = row;
	}

	public String getId() {
		return row.get("sid");
	}

	public int getDirection() {
		return row.getInt("i5", 0);
	}

	public String getNextTaskId() {
		return row.get("to_tid");
	}

	public String getExpression() {
		return row.get("v1");
	}

	public FlowCondition getCondition() {
		String varId = row.get("d");
		return Checker.isEmpty(varId) ? null : new VarCondition(varId, row.getInt("i1", 0));
	}

	public String getState(ActionContext ac) {
		return LangExpression.resolve(ac, row.get("v2"));
	}
}
