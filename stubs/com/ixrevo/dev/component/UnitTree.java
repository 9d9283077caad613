// Stands in for the platform: the dev component that lists a domain's units (UNIT rows) as a tree,
// a node per unit under a node per group (gid); a unit without a group goes under the parent itself.
// Subclasses name, fill and place the nodes.
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UnitTree {

	private static final String SQL = "select u,ti,gid,au,dpid,t%s from UNIT where 1=1%s order by gid,o,u";

	/** Whether the nodes are checkable: a group node then gets the check value "-". */
	protected boolean check;

	public void addTree(ActionContext ac, DB db, Tree parent) throws Exception {
		MapList units = db.query(String.format(SQL, getAppendColumns(), getAppendLimit()));
		Map<String, Tree> groups = new LinkedHashMap<String, Tree>();
		for (int i = 0; i < units.size(); i++) {
			Row row = units.getRow(i);
			String unitId = row.get("u");
			String gid = row.get("gid");
			Tree node = new Tree();
			node.setId(unitId);
			node.setIcon(getIcon(db, unitId, row));
			setUnit(ac, node, db, unitId, LangExpression.resolve(ac, row.get("ti")), row);
			if (Checker.isEmpty(gid)) {
				add2Parent(parent, node);
			} else {
				Tree group = groups.get(gid);
				if (group == null) {
					group = new Tree();
					group.setId("_ug_" + gid);
					if (check) {
						group.setCheckValue("-");
					}
					groups.put(gid, group);
				}
				add2Parent(group, node);
			}
		}
		for (Map.Entry<String, Tree> e : groups.entrySet()) {
			setGroup(e.getValue(), e.getKey(), e.getKey());
			add2Parent(parent, e.getValue());
		}
	}

	protected abstract String getIcon(DB db, String unitId, Row row) throws Exception;

	/** Columns appended to the select list, each after a comma. */
	protected abstract String getAppendColumns();

	/** A condition appended to the where clause, starting with " and". */
	protected abstract String getAppendLimit();

	/** Called once the group's units are added. */
	protected abstract void setGroup(Tree group, String groupId, String name);

	protected abstract void add2Parent(Tree parent, Tree object);

	protected abstract void setUnit(ActionContext ac, Tree object, DB db, String unitId, String name, Row row)
			throws Exception;
}
