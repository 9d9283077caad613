/*
 * Prepares the role privilege form. It resolves the role id and domain through
 * ActionContextHelper.getRequest2Session under fixed session keys, puts them into the form's
 * roleid and domain elements, appends the role name to the title and renders the unit.
 * RolePrivilegeTreeFactory calls the same static methods, so the tree follows the same role and
 * domain.
 */
package com.ixrevo.adm.role;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.role.Role;
import com.ixrevo.user.role.RoleFactory;
import com.ixrevo.util.Checker;

public class RolePrivilegeUI implements UnitInterceptor {

	private static final String DOMAIN = "com.ixrevo.adm.role.RoleHelper.domain";
	public static final String ROLE_ID = "com.ixrevo.adm.role.RoleHelper.roleid";

	public RolePrivilegeUI() {
	}

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		//获得角色ID
		String roleId = getAndSetRoleId(ac);
		// An empty role id or an unknown role renders nothing.
		if (Checker.isEmpty(roleId)) {
			return "";
		}
		//获得领域
		unit.getElement("domain").setDefaultValue(getAndSetDomain(ac));
		//获得角色ID
		unit.getElement("roleid").setDefaultValue(roleId);
		
		//将角色名称显示在后面
		Role role = RoleFactory.getRole(roleId);
		if (role == null) {
			return "";
		}
		// The title gets the role's name and id appended.
		unit.setTitle(unit.getTitle() + " - " + role.getName() + "(" + roleId + ")");
		
		return unit.write(ac);
	}
	
	public static String getAndSetDomain(ActionContext ac){
		// The domain lookup passes "app" as its last argument, while the role id lookup passes
		// null.
		return ActionContextHelper.getRequest2Session(ac, "role.privileges.domain", DOMAIN, "app");
	}

	public static String getDomain(ActionContext ac){
		return (String) ac.getSessionAttribute(DOMAIN);
	}

	public static String getRoleId(ActionContext ac){
		return (String) ac.getSessionAttribute(ROLE_ID);
	}

	public static String getAndSetRoleId(ActionContext ac){
		return ActionContextHelper.getRequest2Session(ac, "roleid", ROLE_ID, null);
	}
}
