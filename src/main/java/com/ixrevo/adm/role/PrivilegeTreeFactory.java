/*
 * Builds the whole privilege tree for one domain: a root node with a unit branch and an
 * enumeration branch, each filled by its own subtree builder, and both builders share one
 * PrivilegeTreeUtil. Subclasses supply the domain, the privilege strings already granted and
 * whether selection is disabled. createTree reads all three before it builds anything, because the
 * helper, the catalog nodes and the root's count depend on them. The root's name shows how many
 * granted privileges belong to the domain against how many leaves are shown.
 */
package com.ixrevo.adm.role;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.view.tree.Tree;

import java.util.List;

/**
 * 角色-«权限树»功能的工厂类
 */
public abstract class PrivilegeTreeFactory extends TreeFactory {
	/**
	 * 权限图标
	 */
	private static final String PRIVILEGE_ICON = "/domain/adm/u/privileges.png";
	/**
	 * 单元权限图标
	 */
	private static final String UNIT_PRIVILEGE_ICON = "/domain/adm/u/unit_privileges.png";
	/**
	 * 与权限相关的枚举值图标
	 */
	private static final String ENUMERATION_PRIVILEGE_ICON = "/domain/adm/u/enum_privileges.png";
	/**
	 * CSS : catalog
	 */
	public static final String CATALOG_CSS = "catalog";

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
	 * 功能：创建树
	 * 
	 * @param ac
	 *            请求上下文 "<b>ActionContext</b>"
	 * @throws Exception
	 */
	public Tree createTree(ActionContext ac,String treeDomain) throws Exception {
		// These fields must be set first: getTree reads disabled, and getDomainPrivilegeCount
		// reads domain and privileges.
		domain = getDomain(ac);
		privileges = getPrivileges(ac);
		disabled = isDisabled();
		util = new PrivilegeTreeUtil(domain,privileges,disabled);
		// 数据库连接
		DB db = DBHelper.getDomainDB(domain);

		// 0.权限点父节点
		Tree root = getTree("_privileges_");//"权限点"
		root.setIcon(PRIVILEGE_ICON);// 权限图标
		// 1.单元
		Tree ups = getTree("_ups_");// 单元权限((单元))节点
		root.add(ups);
		PrivilegeUnitTree unitTree = new PrivilegeUnitTree(domain,privileges,disabled,util);
		ups.setIcon(UNIT_PRIVILEGE_ICON);// 单元权限图标
		// 从数据库中读取单元数据放到ups下
		unitTree.addTree(ac, db, ups);
		int upCount = ups.countLeaf();
		ups.setName("单元 " + upCount);// "单元"
		
		//2.枚举
		Tree eps = getTree("_eps_");// 单元权限((枚举))节点
		root.add(eps);
		eps.setIcon(ENUMERATION_PRIVILEGE_ICON);// 枚举权限图标
		PrivilegeEnumerationTree enumerationTree = new PrivilegeEnumerationTree(disabled,util);
		enumerationTree.addTree(ac, db, eps);
		// Example: with 3 granted strings starting with "app," and 12 unit leaves plus 5
		// enumeration leaves, the root reads 权限点(3/17).
		int epCount = eps.countLeaf();
		eps.setName("枚举 " + epCount);// "枚举"
		
		// 权限点(0/0)
		root.setName("权限点(" + getDomainPrivilegeCount() + "/"
				+ (upCount + epCount) + ")");
		
		return root;
	}

	/**
	 * 统计当前领域下已拥有的权限数
	 */
	private int getDomainPrivilegeCount() {
		int count = 0;
		// Counts entries that begin with the domain followed by a comma; for domain app, "app,..."
		// counts but "apple,..." does not.
		String prefix = domain + ",";
		// 判断权限集合是否包含字符串prefix
		for (int i = 0; i < privileges.size(); i++) {
			String key = privileges.get(i);
			if (key.startsWith(prefix)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * @功能:获得不同的权限树
	 */
	private Tree getTree(String id){
		Tree tree = new Tree();
		tree.setId(id);
		// Catalog nodes carry the check value "-", which RoleAuthAction skips, so ticking them
		// stores nothing.
		tree.setCheckValue("-");
		tree.setCss(CATALOG_CSS);
		if (disabled) {
			tree.setCheckAttribute("style='display:none'");
		}
		return tree;
	}

	protected abstract String getDomain(ActionContext ac);

	protected abstract List<String> getPrivileges(ActionContext ac) throws Exception;

	/**
	 * 是否禁用权限选择
	 */
	protected abstract boolean isDisabled();
}
