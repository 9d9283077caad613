/*
 * After the base action processes the submitted rows, cleans up after each deleted administrator.
 * It removes the administrator's organization, group and role links, and blanks the adminid on
 * users instead of deleting them. The admin cache is cleared once at the end.
 */
package com.ixrevo.adm.admin;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.user.admin.AdminCache;

import java.util.List;

public class DeleteAdminAction extends DefaultAction {
	private static final String ORGANIZATION_DELETE = "delete from AADMINORG where adminid=?";
	private static final String GROUP_DELETE = "delete from AADMINGROUP where adminid=?";
	private static final String ROLE_DELETE = "delete from AADMINROLE where adminid=?";
	private static final String USER_DELETE = "update AUSER set adminid='' where adminid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		// Base processing runs first. Only the first table in the context is examined afterwards.
		super.doAction(db, ac);
		List<Table> tables = ac.getTables();
		Table table = tables.get(0);
		List<TableRow> rows = table.getRows();
		for (int i = 0; i < rows.size(); i++) {
			TableRow tr = rows.get(i);
			if (tr.isDeleteRow()) {
				// The old value is used because that id is what the link tables and user records
				// still reference.
				delete(db, tr.getOldValue("adminid"));
			}
		}
		AdminCache.clearAll();
	}

	private void delete(DB db, String oldId) throws Exception {
		db.execute(ORGANIZATION_DELETE, oldId, 2);
		db.execute(GROUP_DELETE, oldId, 2);
		db.execute(ROLE_DELETE, oldId, 2);
		db.execute(USER_DELETE, oldId, 2);
	}
}
