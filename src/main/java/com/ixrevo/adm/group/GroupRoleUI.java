/*
 * Prepares the group role page. It stores the group id in the session, presets the "groupid"
 * element, shows the held and total role counts and extends the title. It drops the "node" group
 * when CMS is not enabled. getAndSetGroupId takes the context from LocalContext so that
 * GroupRoleTreeFactory can call it without an ActionContext.
 */
package com.ixrevo.adm.group;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.context.LocalContext;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

public class GroupRoleUI implements UnitInterceptor {
    
    public static final String GROUP_ID = "com.ixrevo.adm.usergroup.GroupRoleUI.groupid";

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String groupId = getAndSetGroupId();
        if (Checker.isEmpty(groupId)) {
            return "";
        }
        // set default value
        unit.getElement("groupid").setDefaultValue(groupId);
        // set the count in tab title
        UserGroup group = UserGroupFactory.getUserGroup(groupId);
        if (group == null) {
            return "";
        }

        Tree tree = (Tree) unit.getElement("roles").getObject();
        // tree.size() is the size of the roles tree element, so 3 held roles in a tree of size 10
        // show "(3/10)".
        unit.getElement("count").setName("(" + group.getRoles().length + "/" + tree.size() + ")");

        unit.setTitle(unit.getTitle() + " - " + group.getName() + "(" + groupId + ")");

        if (!Domains.isCMSEnabled()) {
            unit.removeGroup("node");
        }
        return unit.write(ac);
    }

    /**
     * Reads only the session, so it returns whatever id getAndSetGroupId last stored and ignores
     * the request.
     */
    public static String getGroupId(ActionContext ac) {
        return (String) ac.getSessionAttribute(GroupRoleUI.GROUP_ID);
    }

    /**
     * Uses request key "groupid", session key GROUP_ID and no default.
     */
    public static String getAndSetGroupId() {
        ActionContext ac = LocalContext.getLocalContext().getActionContext();
        return ActionContextHelper.getRequest2Session(ac, "groupid", GROUP_ID, null);
    }

}
