/*
 * Replaces the roles linked to one organization: it deletes all existing links, inserts one
 * AORGROLE row for each checked tree value in the request, then clears the organization's cache
 * and all admin caches.
 */
package com.ixrevo.adm.org;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.util.Checker;

public class OrgAuthAction extends TransactionAction {

	private static final String SQL_CLEAR = "delete from AORGROLE where orgid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String oid = ac.getRequestParameter("org.roles.orgid");
		// Without an id the action returns early and leaves the links and caches untouched.
		if (Checker.isEmpty(oid)) {
			return;
		}
		// Clearing first makes the posted checks the complete set, so an empty or absent check
		// list leaves the organization with no roles.
		db.execute(SQL_CLEAR, oid, 2);
		String[] checks = ac.getRequestParameters("_treecheck");
		if (!Checker.isEmpty(checks)) {
			Table table = new Table("adm", "AORGROLE");
			for (int i = 0; i < checks.length; i++) {
				TableRow tr = table.addInsertRow();
				tr.setValue("orgid", oid);
				tr.setValue("roleid", checks[i]);
			}
			db.save(table);
		}
		OrgCache.clear(oid);
		AdminCache.clearAll();
	}
}
