/*
 * Resolves the group id from the request or session and appends the group's name and id to the
 * unit title, e.g. " - Sales(g1)". It renders "" when the id is empty or the group is unknown.
 */
package com.ixrevo.adm.group;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;
import com.ixrevo.util.Checker;

public class GroupRelationUI implements UnitInterceptor {

    private static final String REQUEST_KEY = "groupid";
    /**
     * This is the same session attribute that AddGroupUsersAction and AddGroupUsersSP read, so
     * those act on the group last resolved here.
     */
    protected static final String SESSION_KEY = "adm.group.relation.groupid";

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String groupId = ActionContextHelper.getRequest2Session(ac, REQUEST_KEY, SESSION_KEY, null);
        if (Checker.isEmpty(groupId)) {
            return "";
        }
        UserGroup group = UserGroupFactory.getUserGroup(groupId);
        if (group == null) {
            return "";
        }
        unit.setTitle(unit.getTitle() + " - " + group.getName() + "(" + groupId + ")");

        return unit.write(ac);
    }

}
