/*
 * Builds the list query for users not yet linked to the session's role, sorted by userid, with
 * single quotes in the role id doubled before it goes into the SQL text.
 */
package com.ixrevo.adm.role;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.SqlProvider;

/**
 * @描述 ：角色-«添加用户至角色»界面的列表SQL提供器
 */
public class AddRoleUsersSP implements SqlProvider {

	public AddRoleUsersSP() {
	}

	public String getSql(ActionContext ac) {
		// 角色ID
		String roleId = ac.getSessionAttribute("adm.role.relation.roleid", null);
		// 查出尚未关联该角色的用户信息（单引号转义）
		String sql = "select userid,username from AUSER where userid not in"
				+ " (select userid from AUSERROLE where roleid='" + String.valueOf(roleId).replace("'", "''")
				+ "')";
		// 排序
		sql += " order by userid";
		return sql;
	}
}
