/*
 * Checks one field per table row: a value is required only when the same row's splits.d parameter
 * is non-empty, and otherwise any value passes.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

public class DecisionExpressionValidator implements Validator {

	
	/**
	 * The from/to range form never reports an error.
	 */
	@Override
	public String validate(ActionContext ac, String from,String to, String expression) {
		return null;
	}

	@Override
	public String validate(ActionContext ac, String value, String expression,int rowIndex) {
		String decision=ac.getRequestParameter(rowIndex, "splits.d");
		if (!Checker.isEmpty(decision)&&Checker.isEmpty(value)){
			return "不能为空";
		}
		
		return null;
	}

}
