// Stands in for the platform: user names of user ids.
package com.ixrevo;

import com.ixrevo.jdbc.DB;

public class UserUtil {

	private static final String SQL = "select username from AUSER where userid=?";

	/** The user's name; the id itself when no such user. */
	public static String getUserName(DB db, String userId) throws Exception {
		MapList list = db.query(SQL, userId, 2);
		return list.isEmpty() ? userId : list.get(0, "username");
	}

	/** The names of comma separated user ids, comma separated. */
	public static String getUserNames(DB db, String userIds) throws Exception {
		StringBuilder names = new StringBuilder();
		for (String userId : userIds.split(",")) {
			if (names.length() > 0) {
				names.append(',');
			}
			names.append(getUserName(db, userId.trim()));
		}
		return names.toString();
	}
}
