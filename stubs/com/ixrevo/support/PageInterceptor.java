// Stands in for the platform: the hook of a page.
package com.ixrevo.support;

import com.ixrevo.Page;
import com.ixrevo.context.ActionContext;

public interface PageInterceptor {

	void intercept(ActionContext ac, Page page) throws Exception;
}
