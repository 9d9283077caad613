/*
 * Shows the role tree for the selected administrator with two markers per node. The tree's own
 * checkbox is checked for directly held roles, and a disabled HTML checkbox is checked for
 * indirectly held roles. createTree stores the administrator before the base build runs the hooks
 * below.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.adm.role.RoleTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class AdminRoleTreeFactory extends RoleTreeFactory {
	private static final String CHECKBOX_UNCHECKED = "<input type=checkbox disabled/>";
	private static final String CHECKBOX_CHECKED = "<input type=checkbox disabled checked/>";
	private Admin administrator;

	@Override
	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		String aid = AdminAuthUI.getAndSetAdministratorId(ac);
		if (Checker.isEmpty(aid)) {
			return null;
		}
		administrator = AdminFactory.getAdmin(aid);
		Tree tree = super.createTree(ac, treeDomain);
		// Applied to the returned tree after the base build, which the group and organization
		// factories do not do.
		tree.setCheckAttribute("disabled");
		return tree;
	}

	@Override
	protected void setCustomAttribute(Tree tree, String roleId) {
		tree.setCheckValue(roleId);
		if (administrator != null && administrator.containsRole(roleId)) {
			tree.setCheckAttribute("checked");
		}
		// This is independent of the direct check above, so a role can show both markers, one, or
		// neither.
		if (administrator != null && administrator.containsIndirectRole(roleId)) {
			tree.setAttribute(CHECKBOX_CHECKED);
		} else {
			tree.setAttribute(CHECKBOX_UNCHECKED);
		}
	}

	/**
	 * Overrides the base root hook with no action.
	 */
	@Override
	protected void setRootAttribute(Tree tree) {
	}

	@Override
	protected void setName(Tree tree, String roleId, String roleName, int privilegeCount, boolean isRoot) {
		// For example, "4 Manager" is shown for a role with 4 privileges. isRoot is ignored.
		tree.setName(privilegeCount + " " + roleName);
	}
}
