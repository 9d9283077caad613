// Stands in for the platform: the hook that checks a posted value; a message refuses it.
package com.ixrevo.support;

import com.ixrevo.context.ActionContext;

public interface Validator {

	String validate(ActionContext ac, String value, String expression, int rowIndex);

	String validate(ActionContext ac, String from, String to, String expression);
}
