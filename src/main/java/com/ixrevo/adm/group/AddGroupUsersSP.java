/*
 * Builds the SQL for the list of users that can be added to the session's current group, which is
 * every AUSER row not already in AUSERGROUP for that group, ordered by userid. findGroup decides
 * whether the membership filter applies.
 */
package com.ixrevo.adm.group;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.SqlProvider;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;
import com.ixrevo.util.Checker;

public class AddGroupUsersSP implements SqlProvider {

    public String getSql(ActionContext ac) {
        String groupId = ac.getSessionAttribute("adm.group.relation.groupid", null);
        UserGroup group = findGroup(groupId);
        String sql = "select userid,username from AUSER";
        // When findGroup gives null the filter is dropped and every user is listed. That happens
        // for an empty id, an id containing a backslash, a lookup that throws, or a lookup that
        // returns null.
        if (group != null) {
            // escape quotes, the value is embedded in a SQL literal
            String quotedGroupId = groupId.replace("'", "''");
            sql += " where userid not in (select userid from AUSERGROUP where groupid='" + quotedGroupId + "')";
        }
        sql += " order by userid";
        return sql;
    }

    /**
     * Treats lookup failures as "no group" so that getSql never throws.
     */
    private UserGroup findGroup(String groupId) {
        if (Checker.isEmpty(groupId) || groupId.indexOf('\\') >= 0) {
            return null;
        }
        try {
            return UserGroupFactory.getUserGroup(groupId);
        } catch (Exception e) {
            return null;
        }
    }

}
