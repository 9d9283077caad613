/*
 * Fills the enumeration branch of the privilege tree. The overridden hooks name group and
 * enumeration nodes, hide their checkboxes and attach type 4 data-privilege leaves under each
 * enumeration through the shared PrivilegeTreeUtil. A node joins its parent only when it has at
 * least one leaf.
 */
package com.ixrevo.adm.role;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.component.EnumerationTree;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

/**
 * 角色-«权限树»-枚举
 */
public class PrivilegeEnumerationTree extends EnumerationTree {

	/**
	 * Limits the enumeration query to rows whose dpid is set and not empty.
	 */
	private static final String APPEND_LIMIT = " where dpid is not null and dpid !='' ";

	/**
	 * 是否禁用
	 */
	private boolean disabled;
	private PrivilegeTreeUtil util;

	protected PrivilegeEnumerationTree(boolean disabled,PrivilegeTreeUtil util) {
		this.disabled = disabled;
		this.util = util;
		check = true;
	}

	protected boolean markDataPrivilege(Row row) {
		return false;
	}

	protected String getAppendLimit() {
		return APPEND_LIMIT;
	}

	protected void setGroup(Tree group, String groupCode, String groupName) {
		group.setName(util.getName(groupName,groupCode) + " "
				+ group.countLeaf());
		group.setCss(PrivilegeTreeFactory.CATALOG_CSS);
		// A disabled tree hides the group's checkbox instead of greying it out.
		if (disabled) {
			group.setCheckAttribute("style='display:none'");
		}
	}

	protected void add2Parent(Tree parent, Tree object) {
		// Empty nodes are skipped, so enumerations that carry no data-privilege entries do not
		// appear.
		if (object.countLeaf() > 0) {
			parent.add(object);
		}
	}

	protected void setEnumeration(ActionContext ac, Tree object, DB db, String id, String name, Row row) throws Exception {
		// «权限树»-枚举节点 - ar
		String remark = LangExpression.resolve(ac, row.get("ar"));
		// Example: with an empty name, id E1 and remark Active the label is "E1 (Active)"; with no
		// remark it is just "E1".
		if (Checker.isEmpty(remark)) {
			object.setName(util.getName(name, id));
		} else {
			object.setName(util.getName(name, id) + " (" + remark + ")");
		}
		//获得枚举权限
		util.addDataPrivileges(db,object,"4",id);
		//设置间隔
		object.setCheckValue("-");
		// style='display:none'
		object.setCheckAttribute("style='display:none'");
	}
}
