// Stands in for the platform: the hook of a unit's view.
package com.ixrevo.support;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;

public interface UnitInterceptor {

	String intercept(ActionContext ac, Unit unit) throws Exception;
}
