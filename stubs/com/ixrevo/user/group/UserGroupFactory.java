// Stands in for the platform: a user group from the cache, read from the system database on a
// miss.
package com.ixrevo.user.group;

import com.ixrevo.MapList;
import com.ixrevo.UserSupport;
import com.ixrevo.user.privilege.PrivilegeUtil;

import java.util.Arrays;

public class UserGroupFactory {

	/** Null when there is no such group. */
	public static UserGroup getUserGroup(String groupId) {
		UserGroup group = UserGroupCache.GROUPS.get(groupId);
		if (group == null) {
			MapList list = UserSupport.query("select groupname from AGROUP where groupid=?", groupId);
			if (list.isEmpty()) {
				return null;
			}
			String[] roles = UserSupport.getIds("select roleid from AGROUPROLE where groupid=? order by roleid", groupId);
			group = new UserGroup(list.get(0, "groupname"), roles, PrivilegeUtil.getPrivileges(Arrays.asList(roles)));
			UserGroupCache.GROUPS.put(groupId, group);
		}
		return group;
	}
}
