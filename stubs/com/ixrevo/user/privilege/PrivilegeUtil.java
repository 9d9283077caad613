// Stands in for the platform: privilege strings "domain,type,rid,pid" (type 1 a unit's show
// mode, 2 an element, 3 a unit's data privilege, 4 an enumeration's data privilege).
package com.ixrevo.user.privilege;

import com.ixrevo.user.role.Role;
import com.ixrevo.user.role.RoleFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PrivilegeUtil {

	public static String getPrivilegeString(String domain, String type, String rid, String pid) {
		return domain + "," + type + "," + rid + "," + pid;
	}

	/** The privileges of the roles, each once. */
	public static List<String> getPrivileges(Collection<String> roleIds) {
		Set<String> privileges = new LinkedHashSet<String>();
		for (String roleId : roleIds) {
			Role role = RoleFactory.getRole(roleId);
			if (role != null) {
				privileges.addAll(role.getPrivileges());
			}
		}
		return new ArrayList<String>(privileges);
	}
}
