// Stands in for the platform: emptiness checks.
package com.ixrevo.util;

import com.ixrevo.jdbc.Table;

import java.util.Collection;
import java.util.Map;

public class Checker {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isPositiveInteger(String value) {
		return value != null && value.matches("0*[1-9][0-9]*");
	}

	public static boolean isEmpty(Object[] values) {
		return values == null || values.length == 0;
	}

	public static boolean isEmpty(Collection<?> values) {
		return values == null || values.isEmpty();
	}

	public static boolean isEmpty(Table table) {
		return table == null || table.getRows().isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> values) {
		return values == null || values.isEmpty();
	}
}
