/*
 * Checks the password submitted as stamppassword.password against the current user's stored stamp
 * password. When nothing is stored, the result is marked unsuccessful with one message. When the
 * encoded submission differs from the stored value, it is marked unsuccessful with another. A
 * match leaves the result as it was.
 */
package com.ixrevo.adm.stamp;

import com.ixrevo.UserSupport;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;

public class CheckStampPasswordAction implements Action {
	private static final String SQL="select stamppassword from AUSER where userid=?";

	public ActionContext execute(ActionContext ac) throws Exception {
		DB db=DBFactory.getDB();
		String userId=ac.getVisitor().getUser().getId();
		String password=ac.getRequestParameter("stamppassword.password");
		// Reads the first column of the first row, which requires an AUSER row for the current
		// user.
		String stampPassword=db.query(SQL, userId,2).getRow(0).get(0);
		if(Checker.isEmpty(stampPassword)){
			ActionResult ar=ac.getActionResult();
			ar.addErrorMessage("未设图章密码");
			ar.setSuccessful(false);
		}else if(!stampPassword.equals(UserSupport.encodePassword(password))){
			ActionResult ar=ac.getActionResult();
			ar.addErrorMessage("图章密码错误");
			ar.setSuccessful(false);
		}
		return ac;
	}

}
