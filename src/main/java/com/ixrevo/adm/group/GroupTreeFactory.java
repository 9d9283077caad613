/*
 * Builds the whole group hierarchy from AGROUP as one tree. It finds the root row, then getTree
 * recursively attaches every row whose parentid equals the current groupid. Each node is named
 * from role and privilege counts taken from UserGroupFactory, and its icon shows whether the group
 * is enabled. setTitle, setCustomAttribute and setName are protected hooks that subclasses can
 * override.
 */
package com.ixrevo.adm.group;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.user.group.UserGroup;
import com.ixrevo.user.group.UserGroupFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.tree.config.TreeActionType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupTreeFactory extends TreeFactory {

    private final static Logger log = LoggerFactory.getLogger(GroupTreeFactory.class);

    private static final String ICON_VALID = "/domain/adm/u/group1.png";
    private static final String ICON_DISABLED = "/domain/adm/u/group0.png";

    private static final String ACTION = "setRole";
    private static final String ATTRIBUTE = "oncontextmenu=showMenu()";

    /**
     * Sorting by o and then groupid decides the order of siblings, because children are added in
     * row order.
     */
    private static final String SQL = "select groupid,parentid,groupname,enabled,remark,o from AGROUP order by o,groupid";

    public Tree createTree(ActionContext ac, String domain) throws Exception {
        DB db = DBFactory.getDB();
        MapList data = db.query(SQL);
        if (Checker.isEmpty(data)) {
            return null;
        }
        // The root is the first row whose parentid is ""; a null parentid is tried as a fallback.
        // With neither present, the error is logged and no tree is returned.
        int rootRowIndex = data.findRowIndex("parentid", ""); // root record's parent is ""
        if (rootRowIndex < 0) {
            rootRowIndex = data.findRowIndex("parentid", null);
        }
        if (rootRowIndex < 0) {
            log.error("could not found the root of role");
            return null;
        }

        return getTree(data, rootRowIndex);
    }

    /**
     * Recursive build for one row. Each call scans all rows for children, so n groups cost about
     * n*n comparisons.
     */
    private Tree getTree(MapList data, int index) throws Exception {
        Tree tree = new Tree();
        Row row = data.getRow(index);
        String groupId = row.get("groupid");
        String groupName = row.get("groupname");
        UserGroup group = UserGroupFactory.getUserGroup(groupId);

        tree.setId(groupId);
        // For example, 3 roles and 12 privileges on group "g1" named "Sales" give "3 Sales (g1)
        // 12".
        setName(tree, groupId, groupName, group.getRoles().length, group.getPrivileges().size());

        // Only an enabled value of "1" counts as valid. Any other value, including null, gets the
        // disabled icon.
        boolean valid = "1".equals(row.get("enabled"));
        tree.setIcon(valid ? ICON_VALID : ICON_DISABLED);
        setCustomAttribute(tree, groupId);
        setTitle(tree, row);

        // Rows not reachable from the root through parentid links are never added to the tree.
        for (int i = 0; i < data.size(); i++) {
            String parent = data.getRow(i).get("parentid");
            if (groupId.equals(parent)) {
                tree.add(getTree(data, i));
            }
        }
        return tree;
    }

    /**
     * Empty by default, so nodes get no title unless a subclass adds one.
     */
    protected void setTitle(Tree tree, Row row) {

    }

    /**
     * Each node opens the context menu via showMenu() and runs the script function setRole when
     * clicked.
     */
    protected void setCustomAttribute(Tree tree, String groupId) {
        tree.setAttribute(ATTRIBUTE);
        tree.setActionType(TreeActionType.FUNCTION);
        tree.setAction(ACTION);
    }

    /** set the tree's display name, node name looks like: roleCount groupName (groupId) privilegeCount */
    protected void setName(Tree tree, String groupId, String groupName, int roleCount, int privilegeCount) {
        tree.setName(roleCount + " " + groupName + " (" + groupId + ") " + privilegeCount);
    }

}
