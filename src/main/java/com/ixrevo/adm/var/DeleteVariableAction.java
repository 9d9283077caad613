/*
 * Deletes the AVAR row named by the vid request parameter, but only when no row lists it as
 * parentid. Otherwise it marks the action result failed and adds a localized error that carries
 * the id.
 */
package com.ixrevo.adm.var;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.util.Checker;

public class DeleteVariableAction extends TransactionAction {

	private static final String CONFIRM = "select * from AVAR where parentid=?";
	private static final String DELETE = "delete from AVAR where vid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String id = ac.getRequestParameter("vid");
		// A single child row is enough to block the delete, so the whole subtree stays intact.
		MapList list = db.query(CONFIRM, id, 2);
		if (!Checker.isEmpty(list)) {
			ac.getActionResult().setSuccessful(false);
			ac.getActionResult().addErrorMessage(LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.VARIABLE_HAS_SUBNODES, id));
		} else {
			db.execute(DELETE, id, 2);
		}
	}

}
