/*
 * Reuses the organization tree for the selected administrator. Each organization that
 * administrator holds gets the checked attribute, and each node shows its role count, name and
 * privilege count. The administrator field is filled by createTree before the base build calls the
 * node hooks.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.adm.org.OrgTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class AdminOrgTreeFactory extends OrgTreeFactory {
	private Admin administrator;

	@Override
	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		String aid = AdminAuthUI.getAndSetAdministratorId(ac);
		if (Checker.isEmpty(aid)) {
			return null;
		}
		// A missing administrator leaves the field null, so every node stays unchecked.
		administrator = AdminFactory.getAdmin(aid);
		return super.createTree(ac, treeDomain);
	}

	@Override
	protected void setCustomAttribute(Tree tree, String organizationId) {
		tree.setCheckValue(organizationId);
		if (administrator != null && administrator.containsOrganization(organizationId)) {
			tree.setCheckAttribute("checked");
		}
	}
	
	@Override
	protected void setName(DB db, Tree tree, String orgId, String orgName, int roleCount, int privilegeCount) {
		// The db argument is not used here. For example, "1 Finance 4" is shown for 1 role and 4
		// privileges.
		tree.setName(roleCount + " " + orgName + " " + privilegeCount);
	}
}
