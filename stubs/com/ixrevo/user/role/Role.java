// Stands in for the platform: a role (AROLE) with its privileges (AROLEPRIVILEGE).
package com.ixrevo.user.role;

import java.util.List;

public class Role {

	private final String name;
	private final List<String> privileges;

	Role(String name, List<String> privileges) {
		this.name = name;
		this.privileges = privileges;
	}

	public String getName() {
		return name;
	}

	/** Privilege strings "domain,type,rid,pid". */
	public List<String> getPrivileges() {
		return privileges;
	}
}
