// Stands in for the platform: an administrator (AADMIN) with its organizations, groups and direct
// roles (AADMINORG, AADMINGROUP, AADMINROLE), the indirect roles of those organizations and groups,
// and the privileges of all its roles.
package com.ixrevo.user.admin;

import java.util.Arrays;
import java.util.List;

public class Admin {

	private final String name;
	private final String[] organizations;
	private final String[] groups;
	private final String[] roles;
	private final String[] indirectRoles;
	private final int allRolesCount;
	private final List<String> privileges;

	Admin(String name, String[] organizations, String[] groups, String[] roles, String[] indirectRoles,
			int allRolesCount, List<String> privileges) {
		this.name = name;
		this.organizations = organizations;
		this.groups = groups;
		this.roles = roles;
		this.indirectRoles = indirectRoles;
		this.allRolesCount = allRolesCount;
		this.privileges = privileges;
	}

	public String getName() {
		return name;
	}

	public String[] getOrganizations() {
		return organizations;
	}

	public String[] getGroups() {
		return groups;
	}

	public String[] getRoles() {
		return roles;
	}

	/** The roles of its organizations and groups. */
	public String[] getIndirectRoles() {
		return indirectRoles;
	}

	/** Direct and indirect roles, each once. */
	public int getAllRolesCount() {
		return allRolesCount;
	}

	public List<String> getPrivileges() {
		return privileges;
	}

	public boolean containsOrganization(String orgId) {
		return Arrays.asList(organizations).contains(orgId);
	}

	public boolean containsGroup(String groupId) {
		return Arrays.asList(groups).contains(groupId);
	}

	public boolean containsRole(String roleId) {
		return Arrays.asList(roles).contains(roleId);
	}

	public boolean containsIndirectRole(String roleId) {
		return Arrays.asList(indirectRoles).contains(roleId);
	}
}
