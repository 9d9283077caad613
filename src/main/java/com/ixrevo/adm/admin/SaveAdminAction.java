/*
 * After the base action saves the submitted rows, carries an administrator id change over to the
 * link tables and user records. This way existing assignments follow the renamed administrator.
 * Only updated rows in the first table are inspected, and the cache is cleared afterwards.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.user.admin.AdminCache;

import java.util.List;

public class SaveAdminAction extends DefaultAction {
	private static final String ORGANIZATION_UPDATE = "update AADMINORG set adminid=? where adminid=?";
	private static final String GROUP_UPDATE = "update AADMINGROUP set adminid=? where adminid=?";
	private static final String ROLE_UPDATE = "update AADMINROLE set adminid=? where adminid=?";
	private static final String USER_UPDATE = "update AUSER set adminid=? where adminid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		List<Table> tables = ac.getTables();
		Table table = tables.get(0);
		List<TableRow> rows = table.getRows();
		for (int i = 0; i < rows.size(); i++) {
			TableRow tr = rows.get(i);
			if (tr.isUpdateRow()) {
				update(db, tr.getValue("adminid"), tr.getOldValue("adminid"));
			}
		}
		AdminCache.clearAll();
	}

	private void update(DB db, String newId, String oldId) throws Exception {
		// Unchanged ids skip all four updates. For example, renaming "a1" to "a2" rewrites every
		// row with adminid "a1" in AADMINORG, AADMINROLE, AADMINGROUP and AUSER.
		if (!oldId.equals(newId)) {
			// The order matches the placeholders: the new id fills the set clause, and the old id
			// fills the where clause.
			String[] values = new String[] { newId, oldId };
			int[] types = new int[] { 2, 2 };
			db.execute(ORGANIZATION_UPDATE, values, types);
			db.execute(ROLE_UPDATE, values, types);
			db.execute(GROUP_UPDATE, values, types);
			db.execute(USER_UPDATE, values, types);
		}
	}
}
