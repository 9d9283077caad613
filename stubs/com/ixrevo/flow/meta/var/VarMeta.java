// Stands in for the platform: a flow variable (a FLOW_VAR row: vid, n name, i1 developers only).
package com.ixrevo.flow.meta.var;

import com.ixrevo.Row;

public class VarMeta {

	private final Row row;

	public VarMeta(Row row) {
		this.row = row;
	}

	public String getId() {
		return row.get("vid");
	}

	public String getName() {
		return row.get("n");
	}

	public boolean isDev() {
		return row.getInt("i1", 0) == 1;
	}
}
