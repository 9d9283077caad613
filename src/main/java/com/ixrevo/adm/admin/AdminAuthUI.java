/*
 * Prepares the authorization page for one administrator. It resolves the id from the request or
 * session, looks the administrator up, and adds assignment counts to the title and section labels
 * before writing the unit. The static id helper is also called by the tree factories, so the page
 * and its trees use the same administrator.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class AdminAuthUI implements UnitInterceptor {
	private static final String ADMINISTRATOR_ID = "com.ixrevo.adm.admin.AdminAuthUI.adminid";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String aid = getAndSetAdministratorId(ac);
		// A message string is returned in place of the rendered unit, and nothing is written.
		if (Checker.isEmpty(aid)) {
			return "no administrator was specified!";
		}
		Admin administrator = AdminFactory.getAdmin(aid);
		if (administrator == null) {
			return "administrator not found!";
		}

		unit.setTitle(unit.getTitle() + " - " + administrator.getName() + "(" + aid + ")");
		unit.getElement("adminid").setDefaultValue(aid);

		Tree oTree = (Tree) unit.getElement("organizations").getObject();
		// The label reads assigned over tree size. For example, " (3/20)" means 3 organizations
		// are assigned out of 20 nodes.
		unit.getElement("organization").setName(" (" + administrator.getOrganizations().length + "/" + oTree.size() + ")");

		Tree gTree = (Tree) unit.getElement("groups").getObject();
		unit.getElement("group").setName(" (" + administrator.getGroups().length + "/" + gTree.size() + ")");

		Tree rTree = (Tree) unit.getElement("roles").getObject();
		// The role label carries two pairs: direct over indirect role counts, then all roles over
		// tree size. For example, " (2/1) (3/15)".
		unit.getElement("role").setName(" (" + administrator.getRoles().length + "/" +  administrator.getIndirectRoles().length+") (" + administrator.getAllRolesCount() + "/" + rTree.size() + ")");
		return unit.write(ac);
	}

	/**
	 * Shared by this interceptor and the tree factories, so each reads the id under the same
	 * request name and session key.
	 */
	public static String getAndSetAdministratorId(ActionContext ac) {
		return ActionContextHelper.getRequest2Session(ac, "adminid", ADMINISTRATOR_ID, null);
	}
}
