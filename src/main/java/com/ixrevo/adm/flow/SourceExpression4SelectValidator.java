/*
 * Requires a value for an executors row whose i3 request parameter for the same row index is 1. An
 * empty i3 or any other type passes, and the range check always passes.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

public class SourceExpression4SelectValidator implements Validator {
	public String validate(ActionContext ac, String value, String expression, int rowIndex) {
		String type = ac.getRequestParameter(rowIndex, "executors.i3");

		if (Checker.isEmpty(type)) {
			return null;
		}

		if (Checker.isEmpty(value) && Integer.parseInt(type) == 1) {
			return "用户不能为空";
		}

		return null;
	}

	public String validate(ActionContext ac, String from, String to, String expression) {
		return null;
	}
}
