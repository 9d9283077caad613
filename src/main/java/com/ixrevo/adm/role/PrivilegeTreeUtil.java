/*
 * Shared helper for the unit and enumeration builders. It holds the domain, the granted privilege
 * strings and the disabled flag. It picks display names and checkbox attributes, and it adds
 * data-privilege leaves under a unit or enumeration node, ticking each leaf whose privilege string
 * is already granted.
 */
package com.ixrevo.adm.role;

import com.ixrevo.jdbc.DB;
import com.ixrevo.user.privilege.DataPrivilege;
import com.ixrevo.user.privilege.DataPrivilegeFactory;
import com.ixrevo.user.privilege.PrivilegeUtil;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

import java.util.List;

public class PrivilegeTreeUtil {
	private static final String DP_UNIT_PREFIX="_dPu_";
	private static final String DP_ENUMERATION_PREFIX="_dPe_";
	/**
	 * @属性 : 数据权限的操作的SQL图标
	 */
	private static final String DATA_SQL_ICON = "/domain/dev/c/dpsql.png";
	/**
	 * @属性 : 数据的权限值的图标
	 */
	private static final String DATA_VALUE_ICON = "/domain/dev/c/dpvalue.png";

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

	public PrivilegeTreeUtil(String domain, List<String> privileges, boolean disabled){
		this.domain = domain;
		this.privileges = privileges;
		this.disabled = disabled;
	}

	public String getName(String name, String code){
		// Falls back to the code when the name is empty; for example, name "" and code U01 give
		// U01.
		return Checker.isEmpty(name) ? code : name;
	}

	public String getCheckedAttribute(boolean checked){
		// There are four outcomes: disabled and checked gives "checked disabled", disabled alone
		// gives "disabled", enabled and checked gives "checked", and enabled and unchecked gives
		// null.
		if (disabled) {// isDisable
			return checked ? "checked disabled" : "disabled";
		} else {
			return checked ? "checked" : null;
		}
	}

	/**
	 * 数据权限
	 * 		单元 -- 数据权限
	 * 		枚举 -- 数据权限
	 * 把权限数据封装到tree中
	 * @param privilegeType 权限类型{若为"3"(单元权限) <否则>(枚举权限)}
	 * @param id 
	 */
	public int addDataPrivileges(DB db, Tree parent,String privilegeType,String id) throws Exception {
		// Leaf ids join the prefix, the owner id and the data-privilege id; for example, type 3,
		// unit U01 and data id 1A give _dPu_U01_1A, and any other type uses _dPe_.
		String prefix;
		DataPrivilege dp;
		// 0.判断权限类型
		if ("3".equals(privilegeType)) {
			// 为标准的数据权限设置的上一级ID
			prefix = DP_UNIT_PREFIX + id;// _dPu_
			// 数据权限对象（单元ID）
			dp = DataPrivilegeFactory.getUnitDataPrivilege(domain, id);
		} else {
			// 为标准的数据权限设置的上一级ID(枚举值Id)
			prefix = DP_ENUMERATION_PREFIX + id;// _dPe_
			// 数据权限对象（枚举值ID<枚举值Id>）
			dp = DataPrivilegeFactory.getEnumerationDataPrivilege(domain, id);
		}
		// 1.判断是否存在
		if (dp == null) {
			// When no data privilege is defined for this unit or enumeration, nothing is added and
			// the count is 0.
			return 0;
		}
		// 2.ids
		String[] ids = dp.getIds();
		// 3.names
		String[] names = dp.getNames();
		// 4.titles
		String[] titles = dp.getTitles();
		// 5.循环遍历所有的ids
		for (int i = 0; i < ids.length; i++) {
			// 6.节点对象
			Tree data = new Tree();
			// 7.节点ID _dPu_ <单元ID> ("_"+ <数据权限的ID>)
			data.setId(prefix + "_" + ids[i]);
			// 显示名
			if (Checker.isEmpty(titles[i])) {
				// names and titles are read at the same index i as ids, so they must be at least
				// as long as ids.
				data.setName(names[i]);
			} else {
				data.setName(names[i] + " (" + titles[i] + ")");
			}
			// Ids whose first character is 1 get the SQL icon; all others get the value icon.
			if ("1".equals(ids[i].substring(0, 1))) {
				data.setIcon(DATA_SQL_ICON);
			} else {
				data.setIcon(DATA_VALUE_ICON);
			}
			// 设置权限值
			String privilege = PrivilegeUtil.getPrivilegeString(domain,
					privilegeType, id, ids[i]);
			// The check value is the privilege string that RoleAuthAction splits and stores when
			// this leaf is ticked.
			data.setCheckValue(privilege);
			// 设置选择
			boolean checked = privileges.contains(privilege);
			// 设置Check属性
			data.setCheckAttribute(getCheckedAttribute(checked));
			//添加节点
			parent.add(data);
		}
		// return
		return ids.length;
	}
}
