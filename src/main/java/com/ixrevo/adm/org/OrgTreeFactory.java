/*
 * Turns the rows of AORG into a nested Tree for the organization view. createTree reads every row
 * in one query, picks the root row and passes it to getTree. getTree builds that row's node, then
 * scans the whole list for rows whose parentid equals the node's orgid and recurses into each one.
 * setName and setCustomAttribute are protected hooks that every node passes through, so a subclass
 * can change the labels and the click behavior.
 */
package com.ixrevo.adm.org;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.user.org.Org;
import com.ixrevo.user.org.OrgFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.tree.config.TreeActionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the whole organization hierarchy from AORG, starting at a single root.
 */
public class OrgTreeFactory extends TreeFactory {
	private static final Logger log = LoggerFactory.getLogger(OrgTreeFactory.class);

	private static final String ICON_VALID = "/domain/adm/u/org1.png";
	private static final String ICON_DISABLED = "/domain/adm/u/org0.png";

	private static final String ACTION = "setRole";
	private static final String ATTRIBUTE = "oncontextmenu=showMenu()";

	/**
	 * Ordering by o and then orgid sets the order of siblings, because getTree adds children in
	 * the order it meets them in the list.
	 */
	private static final String SQL = "select orgid,parentid,orgname,enabled,o from AORG order by o,orgid";

	public Tree createTree(ActionContext ac, String domain) throws Exception {
		DB db = DBFactory.getDB();
		MapList data = db.query(SQL);
		// An empty table gives null rather than an empty node.
		if (Checker.isEmpty(data)) {
			return null;
		}
		// The root is the first row whose parentid is "", else the first with a null parentid.
		int rootRowIndex = data.findRowIndex("parentid", "");
		if (rootRowIndex < 0) {
			rootRowIndex = data.findRowIndex("parentid", null);
		}
		if (rootRowIndex < 0) {
			log.error("could not found the root of organization");
			return null;
		}
		return getTree(db, data, rootRowIndex);
	}

	private Tree getTree(DB db, MapList data, int index) throws Exception {
		Tree tree = new Tree();
		Row row = data.getRow(index);
		String orgId = row.get("orgid");
		// The role and privilege counts in the label come from OrgFactory, not from the row.
		Org org = OrgFactory.getOrg(orgId);

		tree.setId(orgId);
		setName(db, tree, orgId, row.get("orgname"), org.getRoles().length, org.getPrivileges().size());
		// Only an enabled value of exactly "1" shows the valid icon; null, "0" or any other value
		// shows the disabled one.
		tree.setIcon("1".equals(row.get("enabled")) ? ICON_VALID : ICON_DISABLED);
		setCustomAttribute(tree, orgId);

		// Each node scans every row, so a node's children keep the query order.
		for (int i = 0; i < data.size(); i++) {
			if (orgId.equals(data.getRow(i).get("parentid"))) {
				tree.add(getTree(db, data, i));
			}
		}
		return tree;
	}

	/**
	 * Right-click opens the menu, and a click calls the page function setRole.
	 */
	protected void setCustomAttribute(Tree tree, String orgId) {
		tree.setAttribute(ATTRIBUTE);
		tree.setActionType(TreeActionType.FUNCTION);
		tree.setAction(ACTION);
	}

	/** node name looks like: roleCount orgName (orgId) privilegeCount */
	protected void setName(DB db, Tree tree, String orgId, String orgName, int roleCount, int privilegeCount) {
		// For example, 2 roles, North, o1 and 3 privileges give "2 North (o1) 3".
		tree.setName(roleCount + " " + orgName + " (" + orgId + ") " + privilegeCount);
	}
}
