/*
 * Checks the administrator id field of a user form. An empty value is rejected only when the
 * submitted user level is 2, and the two-value form of validate accepts any input.
 */
package com.ixrevo.adm.user;

import com.ixrevo.LangUtil;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.Validator;
import com.ixrevo.util.Checker;

/**
 * AdministratorIdValidator
 */
public class AdministratorIdValidator implements Validator{

	public String validate(ActionContext ac, String value, String expression,
			int rowIndex) {
		if (Checker.isEmpty(value)){
			// The level falls back to 1 when the parameter is absent, so an empty id passes unless
			// level 2 was submitted.
			int userLevel=ac.getRequestParameterInt("user.form.userlevel", 1);
			// userlevel 2 requires an administrator id
			if(2==userLevel){
				return LangUtil.get(ac, AdmLang.DOMAIN,AdmLang.ADMINID_INVALID);
			}
				
		}
		// A null return means no error; otherwise the localized message is returned.
		return null;
	}

	public String validate(ActionContext ac, String from, String to,
			String expression) {
		return null;
	}

}
