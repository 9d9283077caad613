// Stands in for the platform: compare types of a branch condition, 1 to 6.
package com.ixrevo.flow.config;

public class CompareType {

	private static final String[] NAMES = { "", "=", "!=", ">", ">=", "<", "<=" };

	public static String getCompareName(int type) {
		return type > 0 && type < NAMES.length ? NAMES[type] : "";
	}
}
