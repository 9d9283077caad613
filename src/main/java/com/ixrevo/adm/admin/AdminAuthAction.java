/*
 * Replaces one administrator's organization, group and role assignments with the checkbox
 * selections from the request. The three link tables are first cleared for that administrator.
 * They are then refilled with one insert row per checked id, and finally the admin cache is
 * cleared.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.util.Checker;

public class AdminAuthAction extends TransactionAction {
	private static final String SQL_CLEAR_ORGANIZATION = "delete from AADMINORG where adminid=?";
	private static final String SQL_CLEAR_GROUP = "delete from AADMINGROUP where adminid=?";
	private static final String SQL_CLEAR_ROLE = "delete from AADMINROLE where adminid=?";

	public void doAction(DB db, ActionContext ac) throws Exception {
		String aid = ac.getRequestParameter("admin.authorization.adminid");
		// Without an id nothing is cleared or written, so existing assignments stay intact.
		if (Checker.isEmpty(aid)) {
			return;
		}

		// Clearing before inserting is what lets an unchecked box remove an assignment. If no
		// organizations are checked, the administrator ends up with none.
		db.execute(SQL_CLEAR_ORGANIZATION, aid, 2);
		db.execute(SQL_CLEAR_GROUP, aid, 2);
		db.execute(SQL_CLEAR_ROLE, aid, 2);

		String[] checks = ac.getRequestParameters("a.organizations");
		// Each category is saved only when something was checked, so for an empty selection the
		// delete above is the only change.
		if (!Checker.isEmpty(checks)) {
			Table table = new Table(AdmLang.DOMAIN, "AADMINORG");
			for (int i = 0; i < checks.length; i++) {
				TableRow tr = table.addInsertRow();
				tr.setValue("adminid", aid);
				tr.setValue("orgid", checks[i]);
			}
			db.save(table);
		}

		checks = ac.getRequestParameters("a.groups");
		if (!Checker.isEmpty(checks)) {
			Table table = new Table(AdmLang.DOMAIN, "AADMINGROUP");
			for (int i = 0; i < checks.length; i++) {
				TableRow tr = table.addInsertRow();
				tr.setValue("adminid", aid);
				tr.setValue("groupid", checks[i]);
			}
			db.save(table);
		}

		checks = ac.getRequestParameters("a.roles");
		if (!Checker.isEmpty(checks)) {
			Table table = new Table(AdmLang.DOMAIN, "AADMINROLE");
			for (int i = 0; i < checks.length; i++) {
				TableRow tr = table.addInsertRow();
				tr.setValue("adminid", aid);
				tr.setValue("roleid", checks[i]);
			}
			db.save(table);
		}

		// Runs after all three tables are rewritten, so cached administrator data read before this
		// change is discarded.
		AdminCache.clearAll();
	}
}
