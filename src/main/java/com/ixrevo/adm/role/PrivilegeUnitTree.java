/*
 * Fills the unit branch of the privilege tree. For each unit, setUnit names the node and adds up
 * to three show-mode leaves when the unit row's au is 1. It then adds one leaf for each of the
 * unit's elements flagged au=1, and data-privilege leaves through the shared PrivilegeTreeUtil
 * when dpid is set. Each leaf's check value is a PrivilegeUtil privilege string, of type 1 for
 * show modes and type 2 for elements, and the leaf starts ticked when the granted list contains
 * that string. Unit and group nodes carry "-" with hidden checkboxes, and add2Parent keeps only
 * nodes that have leaves.
 */
package com.ixrevo.adm.role;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.component.ObjectTreeHelper;
import com.ixrevo.dev.component.UnitTree;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.user.privilege.PrivilegeUtil;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

import java.util.List;

public class PrivilegeUnitTree extends UnitTree {

	/**
	 * 受保护的分组“admin”
	 */
	private static final String PROTECTED_GROUP = "admin";

	/**
	 * 界面模型定义图标 -查看的权限类型
	 */
	private static final String SCAN_ICON = "/domain/dev/o/usm_scan.png";
	/**
	 * 界面模型定义图标 -编辑的权限类型
	 */
	private static final String EDIT_ICON = "/domain/dev/o/usm_edit.png";
	/**
	 * 界面模型定义图标 -添加权限类型
	 */
	private static final String ADD_ICON = "/domain/dev/o/usm_add.png";
	/**
	 * @属性 : 元素的图标路径前缀
	 */
	private static final String ELEMENT_ICON_PATH = "/domain/dev/e/";

	/**
	 * 单元查询附加的字段
	 */
	private static final String APPEND_COLUMNS = ",ar,ms,me,ma";

	/**
	 * 不显示受保护分组的数据
	 */
	private static final String APPEND_LIMIT = " and (gid is null or gid!='"
			+ PROTECTED_GROUP + "')";

	/**
	 * @属性 : 查询单元下的所有元素的SQL
	 */
	private static final String SQL_ELEMENT = "select eid,n,a,c,g,o from ELEMENT where au=1 and u=?"
			+ " order by a desc,g,o";

	/**
	 * The domain of tree
	 */
	private String domain;
	/**
	 * 权限
	 */
	private List<String> privileges;

	/**
	 * 是否禁用
	 */
	private boolean disabled;
	private PrivilegeTreeUtil util;

	/**
	 * Takes the same domain, granted list and disabled flag that the shared util was built with,
	 * so leaves made here and by the util tick and disable alike.
	 */
	protected PrivilegeUnitTree(String domain,List<String> privileges,boolean disabled,PrivilegeTreeUtil util) {
		this.domain = domain;
		this.privileges = privileges;
		this.disabled = disabled;
		this.util = util;
		check = true;
	}

	protected String getIcon(DB db, String unitId, Row row) throws Exception {
		return ObjectTreeHelper.getUnitIcon(db, unitId, row, false);// «单元树»-
																	// getIcon()
	}

	/**
	 * The extra columns ar, ms, me and ma are read later by setUnit and addShowModes.
	 */
	protected String getAppendColumns() {
		return APPEND_COLUMNS;
	}

	protected String getAppendLimit() {
		// In the adm and app domains, units of the admin group are hidden unless the super-user
		// option equals 3; any other domain gets no extra limit.
		if (("adm".equals(domain) || "app".equals(domain))
				&& AppConfig.getSuperUserOption() != 3) {
			return APPEND_LIMIT;
		} else {
			return "";
		}
	}

	/**
	 * The group label ends with its leaf count; for example, group G1 with no name and 4 leaves
	 * reads "G1 4".
	 */
	protected void setGroup(Tree group, String groupId, String name) {
		group.setName(util.getName(name, groupId) + " "
				+ group.countLeaf());
		group.setCss(PrivilegeTreeFactory.CATALOG_CSS);
		if (disabled) {
			group.setCheckAttribute("style='display:none'");
		}
	}

	protected void add2Parent(Tree parent, Tree object) {
		// Units or groups with no leaf are not attached, so they drop out of the tree.
		if (object.countLeaf() > 0) {
			parent.add(object);
		}
	}

	protected void setUnit(ActionContext ac, Tree object, DB db, String unitId,
			String name, Row row) throws Exception {
		// «单元树»-单元节点 - ar
		String remark = LangExpression.resolve(ac, row.get("ar"));
		if (Checker.isEmpty(remark)) {
			object.setName(util.getName(name, unitId));
		} else {
			object.setName(util.getName(name, unitId)
					+ " (" + remark + ")");
		}
		// 受权限控制的单元添加显示模式
		if ("1".equals(row.get("au"))) {
			addShowModes(object, row, unitId);
		}
		//====================Ele=====================
		// «单元树»-元素子级
		addElements(ac, db, object, unitId);
		//====================DataPrivilege=====================
		// «单元树»-数据权限
		if (!Checker.isEmpty(row.get("dpid"))) {
			util.addDataPrivileges(db, object, "3", unitId);
		}
		// The unit node is only a container: its "-" check value is skipped on save and its
		// checkbox is hidden.
		object.setCheckValue("-");
		object.setCheckAttribute("style='display:none'");
	}

	/**
	 *  «单元树»-单元显示模式节点
	 * @param object
	 * @param row
	 * @param unitId
	 * @return 添加的节点数
	 * @throws Exception
	 */
	private int addShowModes(Tree object, Row row, String unitId) throws Exception {
		// Adds one leaf for each of ms, me and ma that equals "1" and returns how many were added,
		// from 0 to 3.
		int count = 0;
		// "ms"
		if ("1".equals(row.get("ms"))) {//查看的权限类型
			// "查看" /domain/dev/o/usm_scan.png
			object.add(getUnitShowModeTree(unitId, "s", "查看", SCAN_ICON));
			count++;
		}
		// "me"
		if ("1".equals(row.get("me"))) {//编辑的权限类型
			// "修改" /domain/dev/o/usm_edit.png
			object.add(getUnitShowModeTree(unitId, "e", "修改", EDIT_ICON));
			count++;
		}
		// "ma"
		if ("1".equals(row.get("ma"))) { //添加权限类型
			// "新增" /domain/dev/o/usm_add.png
			object.add(getUnitShowModeTree(unitId, "a", "新增", ADD_ICON));
			count++;
		}
		return count;
	}

	/**
	 * ".m."
	 * @param unitId / UnitId
	 * @param unitShowMode / s/e/a
	 * @param unitShowModeName
	 * @param icon
	 * @throws Exception
	 */
	private Tree getUnitShowModeTree(String unitId, String unitShowMode,
			String unitShowModeName, String icon) throws Exception {
		// 1.
		Tree object = new Tree();
		// 单元ID(u).m.模式(s/e/a)
		object.setId(unitId + ".m." + unitShowMode);
		// 设置name
		object.setName(unitShowModeName);

		// 权限字符串
		String privilege = PrivilegeUtil.getPrivilegeString(domain,"1", unitId,
				unitShowMode);
		// 设置权限值
		object.setCheckValue(privilege);

		object.setIcon(icon);

		// Example: unit U01 with mode e gives node id U01.m.e and a type 1 privilege string, and
		// the box is ticked when the role already holds that string.
		boolean checked = privileges.contains(privilege);
		object.setCheckAttribute(util.getCheckedAttribute(checked));
		return object;
	}

	/**
	 *  «单元树»-元素子级
	 * @param ac
	 * @param db
	 * @param unitTree
	 * @param unitId
	 * @return 添加的元素数
	 * @throws Exception
	 */
	private int addElements(ActionContext ac, DB db, Tree unitTree,
			String unitId) throws Exception {
		// Only elements flagged au=1 are listed, ordered by a descending, then g, then o; an empty
		// result adds nothing and returns 0.
		MapList elements = db.query(SQL_ELEMENT, unitId,2);
		// 判断元素是否存在
		if (Checker.isEmpty(elements)) {
			return 0;
		}
		// 遍历元素
		for (int i = 0; i < elements.size(); i++) {
			Row row = elements.getRow(i);
			// new Tree
			Tree object = new Tree();
			// UnitId_Eid({1}_{2})
			String elementId = row.get("eid");
			// Element node ids join the unit and the element; for example, U01 and E5 give U01_E5.
			object.setId(unitId + "_" + elementId);

			// 元素节点 - n
			String name = LangExpression.resolve(ac, row.get("n"));
			// 格式化名称
			object.setName(util.getName(name, elementId));

			// 设置权限
			String privilege = PrivilegeUtil.getPrivilegeString(domain,
					"2", unitId, elementId);// 2:元素
			object.setCheckValue(privilege);

			boolean checked = privileges.contains(privilege);
			object.setCheckAttribute(util.getCheckedAttribute(checked));

			// icon:e(c)(a)0.png
			String action = row.get("a", "0");
			// The icon file is "e", then c, then a (or "0" when a is missing), then "0.png"; for
			// example, c 3 with no a gives e300.png under /domain/dev/e/.
			String icon = "e" + row.get("c") + action + "0.png";
			object.setIcon(ELEMENT_ICON_PATH + icon);

			unitTree.add(object);
		}
		// The returned count equals the number of element leaves added.
		return elements.size();
	}
}
