// Stands in for the platform: the timestamp type; a date alone means the end of that day.
package com.ixrevo.jdbc.type;

import com.ixrevo.jdbc.Type;

public class TimestampType implements Type {

	public String toSqlLiteral(String value) {
		String v = value.trim().replace("'", "''");
		return "TIMESTAMP '" + (v.length() <= 10 ? v + " 23:59:59" : v) + "'";
	}
}
