// Stands in for the platform: one row to save; old values (the row's posted key) make it an update.
package com.ixrevo.jdbc;

import com.ixrevo.jdbc.executable.DeleteRow;

import java.util.LinkedHashMap;
import java.util.Map;

public class TableRow {

	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final Map<String, String> oldValues = new LinkedHashMap<String, String>();

	public String getValue(String column) {
		return values.get(column.toLowerCase());
	}

	public void setValue(String column, String value) {
		values.put(column.toLowerCase(), value);
	}

	public void setValue(String column, int value) {
		setValue(column, Integer.toString(value));
	}

	public String getOldValue(String column) {
		return oldValues.get(column.toLowerCase());
	}

	public void setOldValue(String column, String value) {
		oldValues.put(column.toLowerCase(), value);
	}

	public Map<String, String> getValues() {
		return values;
	}

	public boolean isDeleteRow() {
		return this instanceof DeleteRow;
	}

	public boolean isInsertRow() {
		return !isDeleteRow() && oldValues.isEmpty();
	}

	public boolean isUpdateRow() {
		return !isDeleteRow() && !oldValues.isEmpty();
	}
}
