// Stands in for the platform: the hook that builds an element's tree.
package com.ixrevo.support;

import com.ixrevo.context.ActionContext;
import com.ixrevo.view.tree.Tree;

public abstract class TreeFactory {

	public abstract Tree createTree(ActionContext ac, String domain) throws Exception;
}
