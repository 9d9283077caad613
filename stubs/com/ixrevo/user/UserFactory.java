// Stands in for the platform: a user read from AUSER, its class by userlevel.
package com.ixrevo.user;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.UserSupport;

public class UserFactory {

	/** The user, or null when there is no such user. */
	public static User getUserById(String userId) {
		MapList list = UserSupport.query("select * from AUSER where userid=?", userId);
		if (list.isEmpty()) {
			return null;
		}
		Row row = list.getRow(0);
		switch (String.valueOf(row.get("userlevel"))) {
		case "2":
			return new AdminUser(row);
		case "3":
			return new LimitedSuperUser(row);
		case "4":
			return new Developer(row);
		case "5":
			return new ProjectManager(row);
		default:
			return new RegisteredUser(row);
		}
	}
}
