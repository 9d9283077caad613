/*
 * Lets the logged-in user change their own password. The encoded old password must match the AUSER
 * row, the new and confirm values must be equal, and SSOUtil must accept the change. Only then is
 * the encoded new password written to AUSER. Each failed step marks the result unsuccessful, adds
 * one message and returns at once, so later steps never run.
 */
package com.ixrevo.adm.user;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.User;
import com.ixrevo.UserSupport;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.framework.sso.SSOUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;

/**
 * ChangePasswordAction
 */
public class ChangePasswordAction implements Action {
	private static final String SQL_CHECK="select * from AUSER where userid=? and password=?"; 
	private static final String SQL_UPDATE="update AUSER set password=? where userid=?";
	
	public ActionContext execute(ActionContext ac) throws Exception {
		DB db=DBFactory.getDB();
		User user=ac.getVisitor().getUser();
		String userId=user.getId();
		String oldPassword=ac.getRequestParameter("changepassword.old");
		String newPassword=ac.getRequestParameter("changepassword.new");
		String confirmPassword=ac.getRequestParameter("changepassword.confirm");
		// A row comes back only if the stored password equals the encoded old password, so an
		// empty list means the old password is wrong. Both parameters are passed with type code 2.
		MapList list=db.query(SQL_CHECK,new String[]{userId,UserSupport.encodePassword(oldPassword)},
				new int[]{2,2});
		ActionResult ar=ac.getActionResult();
		if (Checker.isEmpty(list)){
			ar.setSuccessful(false);
			String error=LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.CHANGEPASSWORD_INVALID_OLD_PASSWORD);
			ar.addErrorMessage(error);
			return ac;
		}
		
		// This runs after the old-password check, so a wrong old password is reported before a
		// confirm mismatch.
		if (!confirmPassword.equals(newPassword)){
			ar.setSuccessful(false);
			String error=LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.CHANGEPASSWORD_CONFIRM_FAILED);
			ar.addErrorMessage(error);
			return ac;
		}
		// A non-null result from the single sign-on call is shown as the error text as it stands.
		// The local table is updated only after this call returns null.
		String result=SSOUtil.changePassword(user.getLoginName(),oldPassword,newPassword);
		if (result!=null){
			ar.setSuccessful(false);
			ar.addErrorMessage(result);
			return ac;
		}
		// The password is stored in encoded form, the same encoding used for the check above.
		db.execute(SQL_UPDATE,
				new String[]{UserSupport.encodePassword(newPassword),userId}
				,new int[]{2,2});
		String info=LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.CHANGEPASSWORD_SUCCESSFUL);
		ar.addSuccessMessage(info);
		return ac;
	}
}
