// Stands in for the platform: the dev component that lists a domain's enumerations (ENUMERATION
// rows) as a tree, a node per enumeration under a node per group (gid); one without a group goes
// under the parent itself. Subclasses name, fill and place the nodes.
package com.ixrevo.dev.component;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.tree.Tree;

public abstract class EnumerationTree extends GroupedTree {

	private static final String SQL = "select id,n,gid,ar,dpid from ENUMERATION%s order by gid,o,id";

	public void addTree(ActionContext ac, DB db, Tree parent) throws Exception {
		MapList enumerations = db.query(String.format(SQL, getAppendLimit()));
		for (int i = 0; i < enumerations.size(); i++) {
			Row row = enumerations.getRow(i);
			String id = row.get("id");
			String gid = row.get("gid");
			Tree node = new Tree();
			node.setId(id);
			if (markDataPrivilege(row)) {
				node.setCss("dataprivilege");
			}
			setEnumeration(ac, node, db, id, LangExpression.resolve(ac, row.get("n")), row);
			addNode(parent, "_eg_", gid, node);
		}
		addGroups(parent);
	}

	/** Whether the node is marked as carrying data privileges. */
	protected abstract boolean markDataPrivilege(Row row);

	/** A where clause of the select, or "". */
	protected abstract String getAppendLimit();

	protected abstract void setEnumeration(ActionContext ac, Tree object, DB db, String id, String name, Row row)
			throws Exception;
}
