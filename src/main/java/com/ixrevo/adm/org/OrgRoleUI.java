/*
 * Renders the role assignment panel for the organization named by the orgid request parameter,
 * which is copied into session under ORGANIZATION_ID so getOrganizationId can read it later
 * without a request. The orgid element's default carries the id into the form. The count shows
 * roles held against tree size, e.g. "(2/7)", and the title gets the name and id.
 */
package com.ixrevo.adm.org;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.context.LocalContext;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.org.Org;
import com.ixrevo.user.org.OrgFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class OrgRoleUI implements UnitInterceptor {

	public static final String ORGANIZATION_ID = "com.ixrevo.adm.org.OrgRoleUI.orgid";

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String orgId = getAndSetOrganizationId();
		if (Checker.isEmpty(orgId)) {
			return "";
		}
		unit.getElement("orgid").setDefaultValue(orgId);
		Org org = OrgFactory.getOrg(orgId);
		if (org == null) {
			return "";
		}
		// The roles element must hold a Tree; any other object makes this cast throw.
		Tree tree = (Tree) unit.getElement("roles").getObject();
		unit.getElement("count").setName("(" + org.getRoles().length + "/" + tree.size() + ")");
		unit.setTitle(unit.getTitle() + " - " + org.getName() + "(" + orgId + ")");
		return unit.write(ac);
	}

	public static String getOrganizationId(ActionContext ac) {
		return (String) ac.getSessionAttribute(ORGANIZATION_ID);
	}

	public static String getAndSetOrganizationId() {
		// The context is taken from the thread's LocalContext, which lets OrgRoleTreeFactory call
		// this without an ActionContext argument.
		ActionContext ac = LocalContext.getLocalContext().getActionContext();
		return ActionContextHelper.getRequest2Session(ac, "orgid", ORGANIZATION_ID, null);
	}
}
