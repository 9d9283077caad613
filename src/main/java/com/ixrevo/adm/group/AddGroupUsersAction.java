/*
 * Adds the users chosen on the add-users list to the group whose id is held in the session
 * attribute "adm.group.relation.groupid", which GroupRelationUI sets. It writes one AUSERGROUP row
 * per chosen user.
 */
package com.ixrevo.adm.group;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;

public class AddGroupUsersAction extends DefaultAction {

    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
        String groupId = ac.getSessionAttribute("adm.group.relation.groupid", null);
        String[] select = ac.getRequestParameters("_s_group.user.add.list");
        String[] userId = ac.getRequestParameters("group.user.add.list.userid");
        Table table = new Table("adm", "AUSERGROUP");
        // select and userId are read at the same index, so the two request arrays must be
        // parallel. Each entry equal to "1" adds one insert row that pairs that user with the
        // session group.
        for (int i = 0; i < select.length; i++) {
            if ("1".equals(select[i])) {
                TableRow tr = table.addInsertRow();
                tr.setValue("userid", userId[i]);
                tr.setValue("groupid", groupId);
            }
        }
        // The save is skipped when Checker reports the table empty, e.g. when nothing was
        // selected.
        if (!Checker.isEmpty(table)) {
            db.save(table);
        }
    }

}
