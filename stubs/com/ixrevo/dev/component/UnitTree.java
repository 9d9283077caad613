// Stands in for the platform: the dev component that lists a domain's units (UNIT rows) as a tree,
// a node per unit under a node per group (gid); a unit without a group goes under the parent itself.
// Subclasses name, fill and place the nodes.
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.tree.Tree;

public abstract class UnitTree extends GroupedTree {

	private static final String SQL = "select u,ti,gid,au,dpid,t%s from UNIT where 1=1%s order by gid,o,u";

	public void addTree(ActionContext ac, DB db, Tree parent) throws Exception {
		MapList units = db.query(String.format(SQL, getAppendColumns(), getAppendLimit()));
		for (int i = 0; i < units.size(); i++) {
			Row row = units.getRow(i);
			String unitId = row.get("u");
			String gid = row.get("gid");
			Tree node = new Tree();
			node.setId(unitId);
			node.setIcon(getIcon(db, unitId, row));
			setUnit(ac, node, db, unitId, LangExpression.resolve(ac, row.get("ti")), row);
			addNode(parent, "_ug_", gid, node);
		}
		addGroups(parent);
	}

	protected abstract String getIcon(DB db, String unitId, Row row) throws Exception;

	/** Columns appended to the select list, each after a comma. */
	protected abstract String getAppendColumns();

	/** A condition appended to the where clause, starting with " and". */
	protected abstract String getAppendLimit();

	protected abstract void setUnit(ActionContext ac, Tree object, DB db, String unitId, String name, Row row)
			throws Exception;
}
