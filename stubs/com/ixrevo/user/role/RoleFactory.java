// Stands in for the platform: a role from the cache, read from the system database on a miss.
package com.ixrevo.user.role;

import com.ixrevo.MapList;
import com.ixrevo.UserSupport;
import com.ixrevo.user.privilege.PrivilegeUtil;

import java.util.ArrayList;
import java.util.List;

public class RoleFactory {

	/** Null when there is no such role. */
	public static Role getRole(String roleId) {
		Role role = RoleCache.ROLES.get(roleId);
		if (role == null) {
			MapList list = UserSupport.query("select rolename from AROLE where roleid=?", roleId);
			if (list.isEmpty()) {
				return null;
			}
			MapList rows = UserSupport.query("select domain,type,rid,pid from AROLEPRIVILEGE where roleid=?"
					+ " order by domain,type,rid,pid", roleId);
			List<String> privileges = new ArrayList<String>();
			for (int i = 0; i < rows.size(); i++) {
				privileges.add(PrivilegeUtil.getPrivilegeString(rows.get(i, "domain"), rows.get(i, "type"),
						rows.get(i, "rid"), rows.get(i, "pid")));
			}
			role = new Role(list.get(0, "rolename"), privileges);
			RoleCache.ROLES.put(roleId, role);
		}
		return role;
	}
}
