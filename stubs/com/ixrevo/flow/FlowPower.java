// Stands in for the platform: who may do what with a flow instance. Every user above level 1
// (registered user) counts as a flow administrator.
package com.ixrevo.flow;

import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.jdbc.DB;

public class FlowPower {

	private static final String CALLER = "select fiid from FI_FLOW where fiid=? and caller=?";
	private static final String OWNERS = "select coalesce(t2.username,t1.owner) as n from FI_OWNER t1 "
			+ "left join AUSER t2 on t1.owner=t2.userid where t1.tiid=? order by n";

	public static boolean isAdmin(User user) {
		return Integer.parseInt(user.get("userlevel")) > 1;
	}

	public static boolean isCaller(DB db, User user, String flowInstId) throws Exception {
		return !db.query(CALLER, new String[] { flowInstId, user.getId() }, new int[] { 13, 2 }).isEmpty();
	}

	/** The names of the task instance's owners, comma separated. */
	public static String getExecutorNames(DB db, String taskInstId) throws Exception {
		StringBuilder names = new StringBuilder();
		for (Row row : db.query(OWNERS, taskInstId, 13)) {
			names.append(names.length() > 0 ? "," : "").append(row.get("n"));
		}
		return names.toString();
	}
}
