// Stands in for the platform: the hook of a list's SQL or row limit.
package com.ixrevo.support;

import com.ixrevo.context.ActionContext;

public interface SqlProvider {

	/** A whole SQL (starting with select) or a condition the list's SQL is limited by. */
	String getSql(ActionContext ac);
}
