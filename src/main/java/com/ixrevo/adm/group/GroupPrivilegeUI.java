/*
 * Prepares the group privilege page. It resolves the group id and privilege domain through
 * request-to-session helpers that GroupPrivilegeTreeFactory also calls, presets the domain element
 * and shows the group's privilege count. An empty id or unknown group renders "".
 */
package com.ixrevo.adm.group;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;
import com.ixrevo.util.Checker;

public class GroupPrivilegeUI implements UnitInterceptor {

    private static final String DOMAIN = "com.ixrevo.adm.usergroup.GroupPrivilegeUI.domain";
    private static final String GROUP_ID = "com.ixrevo.adm.usergroup.GroupPrivilegeUI.groupid";

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String groupId = getAndSetGroupId(ac);
        // With no group id the whole unit is suppressed, before any element is touched.
        if (Checker.isEmpty(groupId)) {
            return "";
        }
        unit.getElement("domain").setDefaultValue(getAndSetDomain(ac));

        UserGroup group = UserGroupFactory.getUserGroup(groupId);
        if (group == null) {
            return "";
        }
        // A group with 12 privileges labels "count" as " (12)".
        unit.getElement("count").setName(" (" + group.getPrivileges().size() + ")");

        return unit.write(ac);
    }

    /**
     * Reads "group.privileges.domain" through the DOMAIN session key, with "app" as the default.
     */
    public static String getAndSetDomain(ActionContext ac) {
        return ActionContextHelper.getRequest2Session(ac, "group.privileges.domain", DOMAIN, "app");
    }

    /**
     * Uses request key "groupid" and session key GROUP_ID, with no default, so the result may be
     * empty.
     */
    public static String getAndSetGroupId(ActionContext ac) {
        return ActionContextHelper.getRequest2Session(ac, "groupid", GROUP_ID, null);
    }
}
