// Stands in for the platform: an organization from the cache, read from the system database on a
// miss.
package com.ixrevo.user.org;

import com.ixrevo.MapList;
import com.ixrevo.UserSupport;
import com.ixrevo.user.privilege.PrivilegeUtil;

import java.util.Arrays;

public class OrgFactory {

	/** Null when there is no such organization. */
	public static Org getOrg(String orgId) {
		Org org = OrgCache.ORGS.get(orgId);
		if (org == null) {
			MapList list = UserSupport.query("select orgname from AORG where orgid=?", orgId);
			if (list.isEmpty()) {
				return null;
			}
			String[] roles = UserSupport.getIds("select roleid from AORGROLE where orgid=? order by roleid", orgId);
			org = new Org(list.get(0, "orgname"), roles, PrivilegeUtil.getPrivileges(Arrays.asList(roles)));
			OrgCache.ORGS.put(orgId, org);
		}
		return org;
	}
}
