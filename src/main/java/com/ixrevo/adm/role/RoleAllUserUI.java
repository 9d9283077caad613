/*
 * Renders the role's user unit with the role's name and id appended to its title. It returns an
 * empty string, so nothing is rendered, when the roleid parameter is empty or names no known role.
 */
package com.ixrevo.adm.role;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.role.Role;
import com.ixrevo.user.role.RoleFactory;
import com.ixrevo.util.Checker;

public class RoleAllUserUI implements UnitInterceptor {
	public RoleAllUserUI() {
	}

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		//获得角色ID
		String roleId = ac.getRequestParameter("roleid");
		if (Checker.isEmpty(roleId)) {
			return "";
		}
		
		//将角色名称显示在后面
		Role role = RoleFactory.getRole(roleId);
		if (role == null) {
			return "";
		}
		unit.setTitle(unit.getTitle() + " - " + role.getName() + "(" + roleId + ")");
		
		return unit.write(ac);
	}
}
