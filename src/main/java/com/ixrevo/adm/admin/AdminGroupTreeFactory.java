/*
 * Reuses the group tree but marks as checked each group the selected administrator holds. Each
 * node is labelled with its role count, name and privilege count. createTree must run first,
 * because it stores the administrator that the per-node hook reads.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.adm.group.GroupTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class AdminGroupTreeFactory extends GroupTreeFactory {
	private Admin administrator;

	@Override
	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		String aid = AdminAuthUI.getAndSetAdministratorId(ac);
		if (Checker.isEmpty(aid)) {
			return null;
		}
		// This can be null for an unknown id. The node hook then checks nothing.
		administrator = AdminFactory.getAdmin(aid);
		return super.createTree(ac, treeDomain);
	}

	@Override
	protected void setCustomAttribute(Tree tree, String groupId) {
		tree.setCheckValue(groupId);
		if (administrator != null && administrator.containsGroup(groupId)) {
			tree.setCheckAttribute("checked");
		}
	}
	
	@Override
	protected void setName(Tree tree, String groupId, String groupName, int roleCount, int privilegeCount) {
		// For example, "2 Sales 5" is shown for a group with 2 roles and 5 privileges.
		tree.setName(roleCount + " " + groupName + " " + privilegeCount);
	}
}
