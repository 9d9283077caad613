// Stands in for the platform: a split task (ttype 3) with its branches (FLOW_SPLIT).
package com.ixrevo.flow.meta.task;

import com.ixrevo.Row;
import com.ixrevo.flow.processor.ConditionProcessor;

import java.util.ArrayList;
import java.util.List;

public class SplitTaskMeta extends TaskMeta {

	private final List<ConditionProcessor> conditions = new ArrayList<ConditionProcessor>();

	public SplitTaskMeta(Row row) {
		super(row);
	}

	public List<ConditionProcessor> getConditions() {
		return conditions;
	}
}
