/*
 * Builds the inherited role tree for the organization chosen on OrgRoleUI and checks each role
 * that organization holds. createTree stores the organization in a field before calling the parent
 * builder, because setCustomAttribute reads that field for each role, so the instance carries
 * state from one call.
 */
package com.ixrevo.adm.org;

import com.ixrevo.adm.role.RoleTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.org.Org;
import com.ixrevo.user.org.OrgFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class OrgRoleTreeFactory extends RoleTreeFactory {
	private Org organization;

	@Override
	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		String oid = OrgRoleUI.getAndSetOrganizationId();
		if (Checker.isEmpty(oid)) {
			// No id yields a null tree rather than an empty one.
			return null;
		}
		organization = OrgFactory.getOrg(oid);
		Tree tree = super.createTree(ac, treeDomain);
		tree.setCheckAttribute("disabled");
		return tree;
	}

	@Override
	protected void setRootAttribute(Tree tree) {
		// not to do
	}

	@Override
	protected void setCustomAttribute(Tree tree, String roleId) {
		tree.setCheckValue(roleId);
		// The organization can be null for an unknown id; then no role is checked.
		if (organization != null && organization.containsRole(roleId)) {
			tree.setCheckAttribute("checked");
		}
	}

	@Override
	protected void setName(Tree tree, String roleId, String roleName, int privilegeCount, boolean isRoot) {
		// The label is prefixed with the privilege count, e.g. "4 X".
		tree.setName(privilegeCount + " " + roleName);
	}
}
