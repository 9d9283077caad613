// Stands in for the platform: one row of a MapList, column names kept in lower case.
package com.ixrevo;

import java.util.LinkedHashMap;

public class Row extends LinkedHashMap<String, String> {

	public String get(String key) {
		return super.get(key.toLowerCase());
	}

	/** The value, or defaultValue when it is null. */
	public String get(String key, String defaultValue) {
		String value = get(key);
		return value == null ? defaultValue : value;
	}

	/** The value of the column at index, in the query's order. */
	public String get(int index) {
		return values().toArray(new String[0])[index];
	}

	public int getInt(String key, int defaultValue) {
		return toInt(get(key), defaultValue);
	}

	public int getInt(int index, int defaultValue) {
		return toInt(get(index), defaultValue);
	}

	private static int toInt(String value, int defaultValue) {
		return value == null || value.trim().isEmpty() ? defaultValue : (int) Double.parseDouble(value.trim());
	}

	public String put(String key, String value) {
		return super.put(key.toLowerCase(), value);
	}
}
