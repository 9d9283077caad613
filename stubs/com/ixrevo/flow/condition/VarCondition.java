// Stands in for the platform: a branch condition comparing a flow variable.
package com.ixrevo.flow.condition;

import com.ixrevo.support.FlowCondition;

public class VarCondition implements FlowCondition {

	private final String varId;
	private final int compareType;

	public VarCondition(String varId, int compareType) {
		this.varId = varId;
		this.compareType = compareType;
	}

	public String getVarId() {
		return varId;
	}

	public int getCompareType() {
		return compareType;
	}
}
