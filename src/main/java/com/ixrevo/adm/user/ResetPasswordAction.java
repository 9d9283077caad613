/*
 * Sets a new password for a user chosen by id, as an administrator would. An admin user may only
 * reset users whose organization is among their administrator's organizations. After that, new and
 * confirm must match, the login name is read from AUSER, and SSOUtil resets the password on the
 * single sign-on side. Only when that call returns null is the encoded password stored. Every
 * failure marks the result unsuccessful with one message and returns early.
 */
package com.ixrevo.adm.user;

import com.ixrevo.LangUtil;
import com.ixrevo.User;
import com.ixrevo.UserSupport;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.framework.sso.SSOUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.Action;
import com.ixrevo.user.AdminUser;
import com.ixrevo.user.UserFactory;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.ArrayUtil;

/**
 * ResetPasswordAction
 */
public class ResetPasswordAction implements Action {
	private static final String USER="select loginname from AUSER where userid=? ";
	private static final String UPDATE="update AUSER set password=? where userid=?";
	
	public ActionContext execute(ActionContext ac) throws Exception {
		String userId=ac.getRequestParameter("resetpassword.userid");
		String newPassword=ac.getRequestParameter("resetpassword.new");
		String confirmPassword=ac.getRequestParameter("resetpassword.confirm");
		DB db=DBFactory.getDB();
		
		ActionResult ar=ac.getActionResult();
		User user=ac.getVisitor().getUser();
		if (user instanceof AdminUser){
			// The administrator is found through the visitor's "adminid" attribute.
			Admin admin=AdminFactory.getAdmin(user.get("adminid"));
			// The organization check runs again at submit time, apart from the check done when the
			// form is shown. A find result below 0 means the target's organization is not in the
			// list.
			if (ArrayUtil.find(admin.getOrganizations(), UserFactory.getUserById(userId).getOrgId())<0){
				ar.setSuccessful(false);
				ar.addErrorMessage("you could not manage this user!");
				return ac;
			}
		}
		if (!confirmPassword.equals(newPassword)){
			ar.setSuccessful(false);
			String error=LangUtil.get(ac,AdmLang.DOMAIN,AdmLang.RESET_PASSWORD_CONFIRM_FAILED);
			ar.addErrorMessage(error);
			return ac;
		}
		// The first column of the first row is the login name; the id is bound with type code 2.
		String loginName=db.query(USER,userId,2).getRow(0).get(0);
		// The single sign-on reset uses the login name, not the id. A non-null reply is used as
		// the error text.
		String result=SSOUtil.resetPassword(loginName,newPassword);
		if (result!=null){
			ar.setSuccessful(false);
			ar.addErrorMessage(result);
			return ac;
		}
		db.execute(UPDATE,new String[]{UserSupport.encodePassword(newPassword),userId}
			,new int[]{2,2});
		String info=LangUtil.get(ac,AdmLang.DOMAIN,AdmLang.RESET_PASSWORD_SUCCESSFUL);
		ar.addSuccessMessage(info);
		return ac;
	}
}
