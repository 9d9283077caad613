/*
 * Shows the role tree with checkboxes marking the roles held by the group from GroupRoleUI's id.
 * The whole tree's check attribute is set to disabled, and node names are reduced to the privilege
 * count followed by the role name.
 */
package com.ixrevo.adm.group;

import com.ixrevo.adm.role.RoleTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class GroupRoleTreeFactory extends RoleTreeFactory {

    /**
     * Assigned on each createTree call before super.createTree runs, and read by
     * setCustomAttribute. It is null for an unknown group, in which case no role is checked.
     */
    private UserGroup group;

    @Override
    public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
        String groupId = GroupRoleUI.getAndSetGroupId();
        if (Checker.isEmpty(groupId)) {
            return null;
        }
        group = UserGroupFactory.getUserGroup(groupId);

        Tree tree = super.createTree(ac, treeDomain);
        tree.setCheckAttribute("disabled");
        return tree;
    }

    /**
     * Left empty so that no root attributes are set.
     */
    @Override
    protected void setRootAttribute(Tree tree) {
    }

    @Override
    protected void setCustomAttribute(Tree tree, String roleId) {
        tree.setCheckValue(roleId);
        if (group != null && group.containsRole(roleId)) {
            tree.setCheckAttribute("checked");
        }
    }

    @Override
    protected void setName(Tree tree, String roleId, String roleName, int privilegeCount, boolean isRoot) {
        tree.setName(privilegeCount + " " + roleName);
    }

}
