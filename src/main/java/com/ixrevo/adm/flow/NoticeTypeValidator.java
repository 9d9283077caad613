/*
 * Validates the "wait" and "loop" fields against the request's manualtask.v3 type. Type 0, which
 * is also the default when the parameter is absent, skips all checks. "wait" must be a non-empty
 * positive integer for any other type, and "loop" must be one only when the type is 2. The range
 * check always passes.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

public class NoticeTypeValidator implements Validator {
	public String validate(ActionContext ac, String value, String expression, int rowIndex) {
		int type = ac.getRequestParameterInt("manualtask.v3", 0);
		if (type == 0) {
			return null;
		}

		if (expression.equals("wait")) {
			if (Checker.isEmpty(value)) {
				return "不能为空";
			}

			if (!Checker.isPositiveInteger(value)) {
				return "不是正整数";
			}

		} else if (type == 2 && expression.equals("loop")) {
			if (Checker.isEmpty(value)) {
				return "不能为空";
			}

			if (!Checker.isPositiveInteger(value)) {
				return "不是正整数";
			}
		}

		return null;
	}

	public String validate(ActionContext ac, String from, String to, String expression) {
		return null;
	}
}
