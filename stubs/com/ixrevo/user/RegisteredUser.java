// Stands in for the platform: a registered user (userlevel 1), the base of every user kind.
package com.ixrevo.user;

import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.UserSupport;
import com.ixrevo.user.privilege.PrivilegeUtil;

import java.util.Arrays;
import java.util.List;

public class RegisteredUser extends User {

	/** The user's own roles, those of its unexpired groups and those of its organization. */
	private static final String SQL_ROLES = "select roleid from AUSERROLE where userid=?"
			+ " union select r.roleid from AGROUPROLE r join AUSERGROUP g on g.groupid=r.groupid"
			+ " where g.userid=? and (g.expireddate is null or g.expireddate>current_date)"
			+ " union select roleid from AORGROLE where orgid=?";

	public RegisteredUser(Row row) {
		super(row);
	}

	/** The privilege strings of all the user's roles. */
	public List<String> getPrivileges() {
		String[] roles = UserSupport.getIds(SQL_ROLES, getId(), getId(), getOrgId());
		return PrivilegeUtil.getPrivileges(Arrays.asList(roles));
	}
}
