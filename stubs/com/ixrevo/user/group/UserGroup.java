// Stands in for the platform: a user group (AGROUP) with its roles (AGROUPROLE) and their
// privileges.
package com.ixrevo.user.group;

import java.util.Arrays;
import java.util.List;

public class UserGroup {

	private final String name;
	private final String[] roles;
	private final List<String> privileges;

	UserGroup(String name, String[] roles, List<String> privileges) {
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
