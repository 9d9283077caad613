// Stands in for the platform: a page written as its unit's HTML, its scripts and its attributes as
// they are.
package com.ixrevo.view.page;

import com.ixrevo.Page;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class PageImpl implements Page {

	private final Unit unit;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private String topJsPaths;

	public PageImpl(Unit unit) {
		this.unit = unit;
	}

	public Unit getUnit() {
		return unit;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public void setTopJsPaths(String paths) {
		this.topJsPaths = paths;
	}

	public void write(ActionContext ac) throws Exception {
		StringBuilder out = ac.getOutput();
		if (topJsPaths != null) {
			out.append("<script src=\"").append(topJsPaths).append("\"></script>\n");
		}
		out.append(unit.write(ac));
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			out.append('\n').append(e.getValue());
		}
	}
}
