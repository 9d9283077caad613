// Stands in for the platform: the hook of a button's action.
package com.ixrevo.support;

import com.ixrevo.context.ActionContext;

public interface Action {

	ActionContext execute(ActionContext ac) throws Exception;
}
