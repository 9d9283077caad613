// Stands in for the platform: an administrator from the cache, read from the system database on a
// miss.
package com.ixrevo.user.admin;

import com.ixrevo.MapList;
import com.ixrevo.UserSupport;
import com.ixrevo.user.privilege.PrivilegeUtil;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class AdminFactory {

	private static final String SQL_INDIRECT_ROLES = "select roleid from AORGROLE where orgid in"
			+ " (select orgid from AADMINORG where adminid=?) union select roleid from AGROUPROLE where groupid in"
			+ " (select groupid from AADMINGROUP where adminid=?) order by roleid";

	/** Null when there is no such administrator. */
	public static Admin getAdmin(String adminId) {
		Admin admin = AdminCache.ADMINS.get(adminId);
		if (admin == null) {
			MapList list = UserSupport.query("select adminname from AADMIN where adminid=?", adminId);
			if (list.isEmpty()) {
				return null;
			}
			String[] roles = UserSupport.getIds("select roleid from AADMINROLE where adminid=? order by roleid", adminId);
			String[] indirectRoles = UserSupport.getIds(SQL_INDIRECT_ROLES, adminId, adminId);
			Set<String> allRoles = new LinkedHashSet<String>(Arrays.asList(roles));
			allRoles.addAll(Arrays.asList(indirectRoles));
			admin = new Admin(list.get(0, "adminname"),
					UserSupport.getIds("select orgid from AADMINORG where adminid=? order by orgid", adminId),
					UserSupport.getIds("select groupid from AADMINGROUP where adminid=? order by groupid", adminId),
					roles, indirectRoles, allRoles.size(), PrivilegeUtil.getPrivileges(allRoles));
			AdminCache.ADMINS.put(adminId, admin);
		}
		return admin;
	}
}
