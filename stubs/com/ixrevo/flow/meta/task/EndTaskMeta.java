// Stands in for the platform: the end task (ttype 999).
package com.ixrevo.flow.meta.task;

import com.ixrevo.Row;

public class EndTaskMeta extends TaskMeta {

	public EndTaskMeta(Row row) {
		super(row);
	}
}
