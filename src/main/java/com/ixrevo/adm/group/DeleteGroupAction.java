/*
 * Deletes a group given by the "groupid" request parameter, but only when no other group names it
 * as parent. It removes the AGROUP row and the group's admin, role, user and level links, then
 * clears the group cache and every cached administrator privilege so that later lookups reload.
 */
package com.ixrevo.adm.group;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.util.Checker;

public class DeleteGroupAction extends TransactionAction {

    private static final String CONFIRM = "select * from AGROUP where parentid=?";

    private static final String GROUP_DELETE = "delete from AGROUP where groupid=?";
    private static final String ADMINISTRATOR_DELETE = "delete from AADMINGROUP where groupid=?";
    private static final String ROLE_DELETE = "delete from AGROUPROLE where groupid=?";
    private static final String USER_DELETE = "delete from AUSERGROUP where groupid=?";
    private static final String LEVEL_DELETE = "delete from AGROUPLEVEL where upperid=? or lowerid=? ";

    public void doAction(DB db, ActionContext ac) throws Exception {
        String groupId = ac.getRequestParameter("groupid"); 

        // Any child row blocks the delete: the result is marked failed with a localised message
        // and nothing is removed, so subgroups must be deleted first.
        MapList list = db.query(CONFIRM, groupId, 2);
        if (!Checker.isEmpty(list)) {
            ac.getActionResult().setSuccessful(false);
            ac.getActionResult().addErrorMessage(LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.GROUP_HAS_SUBNODES, groupId));
        } else {
            db.execute(GROUP_DELETE, groupId, 2);
            db.execute(ADMINISTRATOR_DELETE, groupId, 2);
            db.execute(ROLE_DELETE, groupId, 2);
            db.execute(USER_DELETE, groupId, 2);
            // LEVEL_DELETE has two placeholders, so the id is bound twice to drop level links
            // where the group is either the upper or the lower side.
            db.execute(LEVEL_DELETE, new String[] { groupId, groupId }, new int[] { 2, 2 });

            // clear the cache
            UserGroupCache.clear(groupId);
            // clear administrator's privileges
            AdminCache.clearAll();
        }

    }

}
