/*
 * Renders the privilege page for the selected administrator. It sets the domain field from the
 * request or session, falling back to "app". It then labels the count element with the size of
 * that administrator's privilege list.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;

public class AdminPrivilegeUI implements UnitInterceptor {
	private static final String DOMAIN = "com.ixrevo.adm.admin.AdminPrivilegeUI.domain";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String aid = AdminAuthUI.getAndSetAdministratorId(ac);
		if (Checker.isEmpty(aid)) {
			return "no administrator was specified!";
		}

		unit.getElement("domain").setDefaultValue(getAndSetDomain(ac));
		Admin administrator = AdminFactory.getAdmin(aid);
		if (administrator == null) {
			return "administrator not found!";
		}
		unit.getElement("count").setName(" (" + administrator.getPrivileges().size() + ")");
		return unit.write(ac);
	}

	/**
	 * AdminPrivilegeTreeFactory calls this too, so the tree lists the same domain that the field
	 * shows.
	 */
	public static String getAndSetDomain(ActionContext ac) {
		return ActionContextHelper.getRequest2Session(ac, "admin.privileges.domain", DOMAIN, "app");
	}
}
