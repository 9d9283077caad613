/*
 * Shows a group's privileges through the shared PrivilegeTreeFactory. The domain and group id come
 * from the same request and session keys that GroupPrivilegeUI uses, so the tree and its page
 * always refer to the same group.
 */
package com.ixrevo.adm.group;

import com.ixrevo.adm.role.PrivilegeTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;

import java.util.ArrayList;
import java.util.List;

public class GroupPrivilegeTreeFactory extends PrivilegeTreeFactory {

    @Override
    protected String getDomain(ActionContext ac) {
        return GroupPrivilegeUI.getAndSetDomain(ac);
    }

    @Override
    protected List<String> getPrivileges(ActionContext ac) throws Exception {
        String groupId = GroupPrivilegeUI.getAndSetGroupId(ac);
        UserGroup group = UserGroupFactory.getUserGroup(groupId);
        // An unknown group yields an empty list rather than null.
        return group == null ? new ArrayList<String>() : group.getPrivileges();
    }

    /**
     * Returns true to the base factory's isDisabled hook for every group tree.
     */
    @Override
    protected boolean isDisabled() {
        return true;
    }

}
