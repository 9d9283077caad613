// Stands in for the platform: one request's parameters, its session, visitor, posted tables,
// files, result and output.
package com.ixrevo.context;

import com.ixrevo.jdbc.Table;
import com.ixrevo.util.Checker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActionContext {

	private final Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
	private final Map<String, Object> session;
	private final Visitor visitor;
	private final List<Table> tables = new ArrayList<Table>();
	private final ActionResult actionResult = new ActionResult();
	private final StringBuilder output = new StringBuilder();
	private String unitId;

	public ActionContext(Map<String, Object> session, Visitor visitor) {
		this.session = session;
		this.visitor = visitor;
	}

	public void addRequestParameter(String name, String value) {
		String[] old = parameters.get(name);
		String[] values = old == null ? new String[1] : Arrays.copyOf(old, old.length + 1);
		values[values.length - 1] = value;
		parameters.put(name, values);
	}

	public Map<String, String[]> getParameterMap() {
		return parameters;
	}

	public String getRequestParameter(String name) {
		String[] values = parameters.get(name);
		return values == null ? null : values[0];
	}

	/** The value of row index of a repeated parameter. */
	public String getRequestParameter(int index, String name) {
		String[] values = parameters.get(name);
		return values == null || index >= values.length ? null : values[index];
	}

	public String getRequestParameter(String name, String defaultValue) {
		String value = getRequestParameter(name);
		return value == null ? defaultValue : value;
	}

	public String[] getRequestParameters(String name) {
		return parameters.get(name);
	}

	public int getRequestParameterInt(String name, int defaultValue) {
		String value = getRequestParameter(name);
		return Checker.isEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
	}

	public Object getSessionAttribute(String name) {
		return session.get(name);
	}

	public String getSessionAttribute(String name, String defaultValue) {
		Object value = session.get(name);
		return value == null ? defaultValue : value.toString();
	}

	/** The names of the session's attributes. */
	public Set<String> getSessionAttributeNames() {
		return session.keySet();
	}

	public void setSessionAttribute(String name, Object value) {
		if (value == null) {
			session.remove(name);
		} else {
			session.put(name, value);
		}
	}

	public Visitor getVisitor() {
		return visitor;
	}

	public List<Table> getTables() {
		return tables;
	}

	public Table getTable(String name) {
		for (Table table : tables) {
			if (table.getName().equalsIgnoreCase(name)) {
				return table;
			}
		}
		return null;
	}

	/** A posted file: the parameter's value is a path on disk. */
	public File getFile(String name) {
		String path = getRequestParameter(name);
		return path == null ? null : new File(path);
	}

	public ActionResult getActionResult() {
		return actionResult;
	}

	public StringBuilder getOutput() {
		return output;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
}
