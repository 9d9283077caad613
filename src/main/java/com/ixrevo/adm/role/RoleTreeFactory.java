package com.ixrevo.adm.role;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.user.role.Role;
import com.ixrevo.user.role.RoleFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.tree.config.TreeActionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the whole role hierarchy from AROLE, starting at a single root.
 */
public class RoleTreeFactory extends TreeFactory {
	private static final Logger log = LoggerFactory.getLogger(RoleTreeFactory.class);

	private static final String ICON_VALID = "/domain/adm/u/role1.png";
	private static final String ICON_DISABLED = "/domain/adm/u/role0.png";

	private static final String ACTION = "setPrivilege";
	private static final String ATTRIBUTE = "oncontextmenu=showMenu()";

	private static final String SQL = "select roleid,parentid,rolename,enabled,o from AROLE order by o,roleid";

	public Tree createTree(ActionContext ac, String domain) throws Exception {
		MapList data = DBFactory.getDB().query(SQL);
		if (Checker.isEmpty(data)) {
			return null;
		}
		// The root is the first row whose parentid is "", else the first with a null parentid.
		int rootRowIndex = data.findRowIndex("parentid", "");
		if (rootRowIndex < 0) {
			rootRowIndex = data.findRowIndex("parentid", null);
		}
		if (rootRowIndex < 0) {
			log.error("could not found the root of role");
			return null;
		}
		return getTree(data, rootRowIndex, true);
	}

	private Tree getTree(MapList data, int index, boolean isRoot) throws Exception {
		Tree tree = new Tree();
		Row row = data.getRow(index);
		String roleId = row.get("roleid");
		Role role = RoleFactory.getRole(roleId);

		tree.setId(roleId);
		setName(tree, roleId, row.get("rolename"), role.getPrivileges().size(), isRoot);
		tree.setIcon("1".equals(row.get("enabled")) ? ICON_VALID : ICON_DISABLED);
		if (isRoot) {
			setRootAttribute(tree);
		} else {
			setCustomAttribute(tree, roleId);
		}

		for (int i = 0; i < data.size(); i++) {
			if (roleId.equals(data.getRow(i).get("parentid"))) {
				tree.add(getTree(data, i, false));
			}
		}
		return tree;
	}

	/**
	 * The root gets the same attributes as any role unless a subclass leaves it out.
	 */
	protected void setRootAttribute(Tree tree) {
		setCustomAttribute(tree, tree.getId());
	}

	/**
	 * Right-click opens the menu, and a click calls the page function setPrivilege.
	 */
	protected void setCustomAttribute(Tree tree, String roleId) {
		tree.setAttribute(ATTRIBUTE);
		tree.setActionType(TreeActionType.FUNCTION);
		tree.setAction(ACTION);
	}

	/** node name looks like: privilegeCount roleName (roleId), the root's without its count */
	protected void setName(Tree tree, String roleId, String roleName, int privilegeCount, boolean isRoot) {
		tree.setName((isRoot ? "" : privilegeCount + " ") + roleName + " (" + roleId + ")");
	}
}
