/*
 * Requires an organisation level for an executor row whose executors.etype is 13, 14, 15, 33, 34
 * or 35; other types accept an empty value.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

public class ExecutorExpression4OrgValidator implements Validator {

	
	@Override
	public String validate(ActionContext ac, String from,String to, String expression) {
		return null;
	}

	@Override
	public String validate(ActionContext ac, String value, String expression,int rowIndex) {
		// A missing or non-numeric etype makes parseInt throw NumberFormatException.
		int type=Integer.parseInt(ac.getRequestParameter(rowIndex, "executors.etype"));
		if (Checker.isEmpty(value)&&(type==13||type==14||type==15||type==33||type==34||type==35)){
			return "机构级别不能为空";
		}
		
		return null;
	}

}
