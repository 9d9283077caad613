// Stands in for the platform: a developer (userlevel 4), also a super user.
package com.ixrevo.user;

import com.ixrevo.Row;

public class Developer extends LimitedSuperUser {

	public Developer(Row row) {
		super(row);
	}
}
