// Stands in for the platform: an administrator user (userlevel 2), managing the organizations of
// its administrator (AUSER.adminid).
package com.ixrevo.user;

import com.ixrevo.Row;

public class AdminUser extends RegisteredUser {

	public AdminUser(Row row) {
		super(row);
	}

	public String getAdministratorId() {
		return get("adminid");
	}
}
