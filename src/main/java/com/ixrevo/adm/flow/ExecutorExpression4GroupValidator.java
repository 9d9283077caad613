/*
 * Requires a user group for an executor row whose executors.etype is 3; other types accept an
 * empty value.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

public class ExecutorExpression4GroupValidator implements Validator {

	
	@Override
	public String validate(ActionContext ac, String from,String to, String expression) {
		return null;
	}

	@Override
	public String validate(ActionContext ac, String value, String expression,int rowIndex) {
		// A missing or non-numeric etype makes parseInt throw NumberFormatException.
		int type=Integer.parseInt(ac.getRequestParameter(rowIndex, "executors.etype"));
		if (Checker.isEmpty(value)&&type==3){
			return "用户组不能为空";
		}
		
		return null;
	}

}
