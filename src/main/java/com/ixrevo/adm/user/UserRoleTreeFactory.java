/*
 * Reuses the role tree to show the roles one user holds. The user's AUSERROLE rows must be loaded
 * before super.createTree runs, because that call reaches setCustomAttribute for each node, and
 * setCustomAttribute looks the role up in those rows.
 */
package com.ixrevo.adm.user;

import com.ixrevo.MapList;
import com.ixrevo.adm.role.RoleTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

/**
 * The role tree of UserAuthUI: the user's roles checked, " (held/total)" as the tree's action.
 */
public class UserRoleTreeFactory extends RoleTreeFactory {
	private static final String SQL_ROLES="select roleid from AUSERROLE where userid=?";
	private MapList roles;

	@Override
	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		String userId=UserAuthUI.getAndSetUserId(ac);
		if (Checker.isEmpty(userId)) return null;
		roles=DBFactory.getDB().query(SQL_ROLES,userId,2);

		Tree tree=super.createTree(ac, treeDomain);
		tree.setAction(" ("+roles.size()+"/"+tree.size()+")");
		return tree;
	}

	@Override
	protected void setCustomAttribute(Tree tree,String roleId){
		// Every node gets its role id as the check value, including the root through
		// setRootAttribute; only the roles the user holds are ticked.
		tree.setCheckValue(roleId);
		if (roles.findRowIndex("roleid", roleId)>=0) tree.setCheckAttribute("checked");
	}
}
