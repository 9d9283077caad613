/*
 * Feeds the base privilege tree with the domain chosen on the privilege page and with the selected
 * administrator's privileges. It also returns true from isDisabled.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.adm.role.PrivilegeTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;

import java.util.ArrayList;
import java.util.List;

public class AdminPrivilegeTreeFactory extends PrivilegeTreeFactory {
	
	@Override
	protected String getDomain(ActionContext ac) {
		return AdminPrivilegeUI.getAndSetDomain(ac);
	}
	
	@Override
	protected List<String> getPrivileges(ActionContext ac) throws Exception {
		String aid = AdminAuthUI.getAndSetAdministratorId(ac);
		Admin administrator = AdminFactory.getAdmin(aid);
		// An unknown or missing administrator yields an empty list instead of null.
		return (administrator == null) ? new ArrayList<String>() : administrator.getPrivileges();
	}

	@Override
	protected boolean isDisabled() {
		return true;
	}
}
