/*
 * Supplies the role privilege tree with its domain and the current role's granted privileges,
 * reading both through RolePrivilegeUI so the tree and the form use the same role and domain;
 * selection is never disabled.
 */
package com.ixrevo.adm.role;

import com.ixrevo.context.ActionContext;
import com.ixrevo.user.role.Role;
import com.ixrevo.user.role.RoleFactory;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色-«权限树»功能的工厂类
 */
public class RolePrivilegeTreeFactory extends PrivilegeTreeFactory {

	@Override
	protected String getDomain(ActionContext ac) {
		return RolePrivilegeUI.getAndSetDomain(ac);
	}

	@Override
	protected List<String> getPrivileges(ActionContext ac)
			throws Exception {
		//设置roleid
		String roleId = RolePrivilegeUI.getAndSetRoleId(ac);
		// No role id, or a role id that matches no role, yields an empty list, so every box starts
		// unticked.
		if (Checker.isEmpty(roleId)) {
			return new ArrayList<String>();
		} else {
			Role role = RoleFactory.getRole(roleId);
			return (role == null ? new ArrayList<String>() : role.getPrivileges());
		}
	}

	@Override
	protected boolean isDisabled() {
		return false;
	}
}
