// Stands in for the platform: string helpers.
package com.ixrevo.util;

import java.util.regex.Pattern;

public class StringUtil {

	/** The parts of value between separators; none for an empty value. */
	public static String[] split(String value, String separator) {
		if (Checker.isEmpty(value)) {
			return new String[0];
		}
		return value.split(Pattern.quote(separator), -1);
	}
}
