// Stands in for the platform: the dev component that lists a domain's enumerations (ENUMERATION
// rows) as a tree, a node per enumeration under a node per group (gid); one without a group goes
// under the parent itself. Subclasses name, fill and place the nodes.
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

public abstract class EnumerationTree {

	private static final String SQL = "select id,n,gid,ar,dpid from ENUMERATION%s order by gid,o,id";

	/** Whether the nodes are checkable: a group node then gets the check value "-". */
	protected boolean check;

	public void addTree(ActionContext ac, DB db, Tree parent) throws Exception {
		MapList enumerations = db.query(String.format(SQL, getAppendLimit()));
		Map<String, Tree> groups = new LinkedHashMap<String, Tree>();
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
			if (Checker.isEmpty(gid)) {
				add2Parent(parent, node);
			} else {
				Tree group = groups.get(gid);
				if (group == null) {
					group = new Tree();
					group.setId("_eg_" + gid);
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

	/** Whether the node is marked as carrying data privileges. */
	protected abstract boolean markDataPrivilege(Row row);

	/** A where clause of the select, or "". */
	protected abstract String getAppendLimit();

	/** Called once the group's enumerations are added. */
	protected abstract void setGroup(Tree group, String groupCode, String groupName);

	protected abstract void add2Parent(Tree parent, Tree object);

	protected abstract void setEnumeration(ActionContext ac, Tree object, DB db, String id, String name, Row row)
			throws Exception;
}
