/*
 * Sets the current user's stamp password from the mystamppassword.new and mystamppassword.confirm
 * parameters. If the two differ, the action fails with a localized message and nothing is written.
 * Otherwise the encoded password is stored in AUSER and a localized success message is added.
 * CheckStampPasswordAction later compares against this encoded value.
 */
package com.ixrevo.adm.stamp;

import com.ixrevo.LangUtil;
import com.ixrevo.UserSupport;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.Action;

public class SaveStampPasswordAction implements Action{
	private static final String SQL_UPDATE="update AUSER set stamppassword=? where userid=?";
	
	public ActionContext execute(ActionContext ac) throws Exception{
		DB db=DBFactory.getDB();
		String userId=ac.getVisitor().getUser().getId();
		String password=ac.getRequestParameter("mystamppassword.new");
		String confirmPassword=ac.getRequestParameter("mystamppassword.confirm");
		ActionResult ar=ac.getActionResult();
		// The early return keeps the update below from running on a mismatch.
		if(!confirmPassword.equals(password)){
			ar.setSuccessful(false);		
			String error=LangUtil.get(ac,AdmLang.DOMAIN, AdmLang.CHANGEPASSWORD_CONFIRM_FAILED);
			ar.addErrorMessage(error);
			return ac;
		}
		// The values follow the SQL order: the encoded password, then the user id.
		db.execute(SQL_UPDATE, new String[]{UserSupport.encodePassword(password),userId}, new int[]{2,2});
		String info=LangUtil.get(ac,AdmLang.DOMAIN, AdmLang.CHANGEPASSWORD_SUCCESSFUL);
		ar.addSuccessMessage(info);
		return ac;
	}
	
	
}
