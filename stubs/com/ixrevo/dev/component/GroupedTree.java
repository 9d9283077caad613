// Stands in for the platform: what the dev trees share: nodes placed under a node per group (gid),
// or under the parent itself when they have no group.
package com.ixrevo.dev.component;

import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

import java.util.LinkedHashMap;
import java.util.Map;

abstract class GroupedTree {

	/** Whether the nodes are checkable: a group node then gets the check value "-". */
	protected boolean check;

	private final Map<String, Tree> groups = new LinkedHashMap<String, Tree>();

	/** Places node in its group (made on first use, its id prefix then gid) or, with no group, in parent. */
	void addNode(Tree parent, String prefix, String gid, Tree node) {
		if (Checker.isEmpty(gid)) {
			add2Parent(parent, node);
			return;
		}
		Tree group = groups.get(gid);
		if (group == null) {
			group = new Tree();
			group.setId(prefix + gid);
			if (check) {
				group.setCheckValue("-");
			}
			groups.put(gid, group);
		}
		add2Parent(group, node);
	}

	/** Names each group once its nodes are in, then places it in parent. */
	void addGroups(Tree parent) {
		for (Map.Entry<String, Tree> e : groups.entrySet()) {
			setGroup(e.getValue(), e.getKey(), e.getKey());
			add2Parent(parent, e.getValue());
		}
		groups.clear();
	}

	protected abstract void setGroup(Tree group, String groupId, String name);

	protected abstract void add2Parent(Tree parent, Tree object);
}
