// Stands in for the platform: the domain the console works on, taken from the request parameter
// domain and kept in the session.
package com.ixrevo.dev;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;

public class ConsoleDomainUtil {

	public static String getDomain(ActionContext ac) {
		return ActionContextHelper.getRequest2Session(ac, "domain", "console.domain", null);
	}
}
