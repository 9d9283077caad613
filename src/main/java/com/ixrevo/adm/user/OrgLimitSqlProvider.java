/*
 * Builds a SQL condition fragment that limits which user rows the visitor sees, based on the
 * visitor's type. Project managers and limited super users get " 1=1 " (all rows). Developers get
 * rows with userlevel below 4. Admin users get rows in their administrator's organizations. Any
 * other visitor gets the always-false " 1=2 ".
 */
package com.ixrevo.adm.user;

import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.SqlProvider;
import com.ixrevo.user.AdminUser;
import com.ixrevo.user.Developer;
import com.ixrevo.user.LimitedSuperUser;
import com.ixrevo.user.ProjectManager;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;

/**
 * OrgLimitSqlProvider
 */
public class OrgLimitSqlProvider  implements SqlProvider{

	public String getSql(ActionContext ac) {
		User user=ac.getVisitor().getUser();
		// The checks run in order and the first matching type decides the fragment.
		if (user instanceof ProjectManager) return " 1=1 ";
		if (user instanceof Developer) return " userlevel<4 ";
		if (user instanceof LimitedSuperUser) return " 1=1 ";
		if (user instanceof AdminUser){
			String administratorId=((AdminUser)user).getAdministratorId();
			return getAdministratorSql(administratorId);
		}
		return " 1=2 ";
	}

	/**
	 * Returns " 1=2 " for an empty id or an administrator with no organizations. Otherwise, for
	 * organizations A and B, the result is " orgid in ('A','B') ".
	 */
	public static String getAdministratorSql(String administratorId){
		if (Checker.isEmpty(administratorId)) return " 1=2 ";
		Admin admin=AdminFactory.getAdmin(administratorId);
		String[] orgs=admin.getOrganizations();
		if (orgs.length==0) return " 1=2 ";
		StringBuffer limit=new StringBuffer(" ");
			limit.append("orgid").append(" in (");
			for (int i = 0;i <orgs.length;i++) {
				limit.append("'").append(orgs[i]).append("'");
				// The comma goes only between items, never after the last one.
				if (i<orgs.length-1) limit.append(",");
			}
		limit.append(") ");
		return limit.toString();
	}
}
