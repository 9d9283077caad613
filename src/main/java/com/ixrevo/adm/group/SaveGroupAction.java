/*
 * Saves a group through the default action, then keeps related tables consistent. If the saved row
 * is an update whose groupid changed, child groups and the admin, role and user link tables are
 * repointed from the old id to the new one. Every group's grouplevel is then recomputed, and
 * AGROUPLEVEL is rebuilt from a single snapshot of AGROUP. The user-group and admin caches are
 * cleared after updates. super.doAction runs first so the snapshot includes the saved row.
 */
package com.ixrevo.adm.group;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.view.tree.TreeUtil;

public class SaveGroupAction extends DefaultAction {

	private static final String GROUPS_UPDATE = "update AGROUP set parentid=? where parentid=?";

	private static final String ADMINISTRATOR_UPDATE = "update AADMINGROUP set groupid=? where groupid=?";

	private static final String ROLE_UPDATE = "update AGROUPROLE set groupid=? where groupid=?";

	private static final String USER_UPDATE = "update AUSERGROUP set groupid=? where groupid=?";

	private static final String LEVEL_QUERY = "select * from AGROUP";

	private static final String LEVEL_UPDATE = "update AGROUP set grouplevel=? where groupid=?";

	/**
	 * Parameter types in binding order: the level value, then the group id.
	 */
	private static final int[] LEVEL_UPDATE_TYPES = new int[] { 11, 2 };

	private static final String LEVEL_DELETE = "delete from AGROUPLEVEL";

	private static final String LEVEL_INSERT = "insert into AGROUPLEVEL (upperid,lowerid) values (?,?)";

	@Override
	public void doAction(DB db, ActionContext context) throws Exception {
		super.doAction(db, context);
		// Only the first row of the first submitted table is examined.
		TableRow tr = context.getTables().get(0).getRows().get(0);
		if (tr.isUpdateRow()) {
			String newid = tr.getValue("groupid");
			String oldid = tr.getOldValue("groupid");
			update(db, newid, oldid);
		}
		MapList groups = db.query(LEVEL_QUERY);
		updateLevel(db, groups);
		insertLevel(db, groups);
		// Caches are cleared only after both level tables have been rebuilt, and only for updates.
		if (tr.isUpdateRow()) {
			UserGroupCache.clearAll();
			AdminCache.clearAll();
		}
	}

	private void update(DB db, String newGroupId, String oldGroupId) throws Exception {
		// Nothing is repointed when the id is unchanged. The old id must be non-null.
		if (!oldGroupId.equals(newGroupId)) {
			String[] values = new String[] { newGroupId, oldGroupId };
			int[] types = new int[] { 2, 2 };
			db.execute(GROUPS_UPDATE, values, types);
			db.execute(ADMINISTRATOR_UPDATE, values, types);
			db.execute(ROLE_UPDATE, values, types);
			db.execute(USER_UPDATE, values, types);
		}
	}

	/**
	 * Each group's level is the size of the ancestor list that TreeUtil.getParents returns from
	 * the in-memory snapshot, written one row at a time.
	 */
	private void updateLevel(DB db, MapList groups) throws Exception {
		for (int i = 0; i < groups.size(); i++) {
			String groupId = groups.getRow(i).get("groupid");
			MapList parents = TreeUtil.getParents(groups, groupId, "groupid", "parentid");
			String[] values = new String[] { Integer.toString(parents.size()), groupId };
			db.execute(LEVEL_UPDATE, values, LEVEL_UPDATE_TYPES);
		}
	}

	/**
	 * Clears the whole table first, so the result is a full rebuild rather than a merge. Each
	 * group then starts a walk as the upper id.
	 */
	private void insertLevel(DB db, MapList groups) throws Exception {
		db.execute(LEVEL_DELETE);
		for (int i = 0; i < groups.size(); i++) {
			String upperId = groups.getRow(i).get("groupid");
			insertLevel(db, groups, upperId, upperId);
		}
	}

	/**
	 * Depth-first walk that pairs upperId with every descendant at any depth. For A→B→C, starting
	 * at A inserts (A,B) and then (A,C); starting at B inserts (B,C). A group is never paired with
	 * itself.
	 */
	private void insertLevel(DB db, MapList groups, String upperId, String parentId) throws Exception {
		for (int i = 0; i < groups.size(); i++) {
			Row group = groups.getRow(i);
			if (parentId.equals(group.get("parentid"))) {
				String childId = group.get("groupid");
				String[] values = new String[] { upperId, childId };
				int[] types = new int[] { 2, 2 };
				db.execute(LEVEL_INSERT, values, types);
				insertLevel(db, groups, upperId, childId);
			}
		}
	}
}
