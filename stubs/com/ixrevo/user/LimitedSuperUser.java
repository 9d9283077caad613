// Stands in for the platform: a limited super user (userlevel 3).
package com.ixrevo.user;

import com.ixrevo.Row;

public class LimitedSuperUser extends RegisteredUser {

	public LimitedSuperUser(Row row) {
		super(row);
	}
}
