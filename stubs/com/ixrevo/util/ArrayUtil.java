// Stands in for the platform: array helpers.
package com.ixrevo.util;

public class ArrayUtil {

	public static int find(String[] values, String value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == null ? value == null : values[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
