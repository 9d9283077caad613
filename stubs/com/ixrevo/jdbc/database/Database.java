// Stands in for the platform: SQL the database dialect (H2 here) builds.
package com.ixrevo.jdbc.database;

import com.ixrevo.jdbc.Type;
import com.ixrevo.util.Checker;

public class Database {

	/** A condition on column between from and to, each end left open when empty. */
	public String getScopeQueryOption(Type type, String table, String column, String from, String to) {
		String name = Checker.isEmpty(table) ? column : table + "." + column;
		StringBuilder sb = new StringBuilder(" 1=1");
		if (!Checker.isEmpty(from)) {
			sb.append(" and ").append(name).append(">=").append(type.toSqlLiteral(from));
		}
		if (!Checker.isEmpty(to)) {
			sb.append(" and ").append(name).append("<=").append(type.toSqlLiteral(to));
		}
		return sb.toString();
	}
}
