/*
 * Saves an organization through the default action, then keeps dependent tables consistent. On an
 * update that changes the id, references in child organizations, admin, role and user links are
 * renamed. Afterwards each organization's level and the whole ancestor–descendant table are
 * rebuilt from one snapshot of AORG, and on updates all organization and admin caches are cleared.
 */
package com.ixrevo.adm.org;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.view.tree.TreeUtil;

public class SaveOrgAction extends DefaultAction {
	private static final String ORGS_UPDATE = "update AORG set parentid=? where parentid=?";
	private static final String ADMINISTRATOR_UPDATE = "update AADMINORG set orgid=? where orgid=?";
	private static final String ROLE_UPDATE = "update AORGROLE set orgid=? where orgid=?";
	private static final String USER_UPDATE = "update AUSER set orgid=? where orgid=?";

	private static final String LEVEL_QUERY = "select * from AORG";
	private static final String LEVEL_UPDATE = "update AORG set orglevel=? where orgid=?";
	private static final int[] LEVEL_UPDATE_TYPES = { 11, 2 };
	private static final String LEVEL_DELETE = "delete from AORGLEVEL";
	private static final String LEVEL_INSERT = "insert into AORGLEVEL (upperid,lowerid) values (?,?)";
	private static final int[] LEVEL_INSERT_TYPES = { 2, 2 };

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		// The first row of the first table is taken as the saved organization.
		TableRow tr = ac.getTables().get(0).getRows().get(0);
		if (tr.isUpdateRow()) {
			String newId = tr.getValue("orgid");
			String oldId = tr.getOldValue("orgid");
			update(db, newId, oldId);
		}
		// The snapshot is taken after the renames, so both rebuild passes see the new ids.
		MapList orgs = db.query(LEVEL_QUERY);
		updateLevel(db, orgs);
		insertLevel(db, orgs);
		if (tr.isUpdateRow()) {
			OrgCache.clearAll();
			AdminCache.clearAll();
		}
	}

	private void update(DB db, String newId, String oldId) throws Exception {
		// oldId must be non-null here; equal ids skip all four renames.
		if (!oldId.equals(newId)) {
			String[] values = { newId, oldId };
			int[] types = { 2, 2 };
			db.execute(ORGS_UPDATE, values, types);
			db.execute(ADMINISTRATOR_UPDATE, values, types);
			db.execute(ROLE_UPDATE, values, types);
			db.execute(USER_UPDATE, values, types);
		}
	}

	private void updateLevel(DB db, MapList orgs) throws Exception {
		for (int i = 0; i < orgs.size(); i++) {
			String orgId = orgs.getRow(i).get("orgid");
			// The level stored is the row count returned by getParents for this organization.
			MapList parents = TreeUtil.getParents(orgs, orgId, "orgid", "parentid");
			db.execute(LEVEL_UPDATE, new String[] { Integer.toString(parents.size()), orgId }, LEVEL_UPDATE_TYPES);
		}
	}

	private void insertLevel(DB db, MapList orgs) throws Exception {
		// The level table is emptied, then refilled by walking down from every organization.
		db.execute(LEVEL_DELETE);
		for (int i = 0; i < orgs.size(); i++) {
			String upperId = orgs.getRow(i).get("orgid");
			// Each organization starts as both the upper end and the first parent to search under.
			insertLevel(db, orgs, upperId, upperId);
		}
	}

	/**
	 * Depth-first: each row whose parentid equals parentId gives an (upperId, child) pair, then
	 * the search continues under that child, so upperId is paired with every descendant. With A
	 * over B and B over C, the whole pass inserts (A,B), (A,C) and (B,C).
	 */
	private void insertLevel(DB db, MapList orgs, String upperId, String parentId) throws Exception {
		for (int i = 0; i < orgs.size(); i++) {
			Row org = orgs.getRow(i);
			if (parentId.equals(org.get("parentid"))) {
				String childId = org.get("orgid");
				db.execute(LEVEL_INSERT, new String[] { upperId, childId }, LEVEL_INSERT_TYPES);
				insertLevel(db, orgs, upperId, childId);
			}
		}
	}
}
