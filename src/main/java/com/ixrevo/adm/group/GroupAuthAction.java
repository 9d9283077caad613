/*
 * Replaces the full role set of a group: it deletes every AGROUPROLE row for the id and then
 * inserts one row per checked tree value. Afterwards it clears the group cache and all cached
 * administrator privileges, so changed roles take effect on the next lookup.
 */
package com.ixrevo.adm.group;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.util.Checker;

public class GroupAuthAction extends TransactionAction {

    private static final String SQL_CLEAR = "delete from AGROUPROLE where groupid=?";

    public void doAction(DB db, ActionContext ac) throws Exception {
        String groupId = ac.getRequestParameter("group.roles.groupid");
        // Without an id nothing is changed, and the existing roles are kept.
        if (Checker.isEmpty(groupId)) {
            return;
        }
        // clear current roles
        db.execute(SQL_CLEAR, groupId, 2);
        // add role
        String[] checks = ac.getRequestParameters("_treecheck");
        // With no boxes checked, the delete above leaves the group with no roles. Each checked
        // value becomes one row, with the value as roleid.
        if (!Checker.isEmpty(checks)) {
            Table table = new Table("adm", "AGROUPROLE");
            for (int i = 0; i < checks.length; i++) {
                TableRow tr = table.addInsertRow();
                tr.setValue("groupid", groupId);
                tr.setValue("roleid", checks[i]);
            }
            db.save(table);
        }
        // clear the cache
        UserGroupCache.clear(groupId);
        // clear administrator's privileges
        AdminCache.clearAll();
    }

}
