// Stands in for the platform: an organization (AORG) with its roles (AORGROLE) and their
// privileges.
package com.ixrevo.user.org;

import java.util.Arrays;
import java.util.List;

public class Org {

	private final String name;
	private final String[] roles;
	private final List<String> privileges;

	Org(String name, String[] roles, List<String> privileges) {
		this.name = name;
		this.roles = roles;
		this.privileges = privileges;
	}

	public String getName() {
		return name;
	}

	public String[] getRoles() {
		return roles;
	}

	public List<String> getPrivileges() {
		return privileges;
	}

	public boolean containsRole(String roleId) {
		return Arrays.asList(roles).contains(roleId);
	}
}
