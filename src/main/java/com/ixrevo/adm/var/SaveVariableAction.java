/*
 * Runs the inherited save, then reloads the variable cache so later reads see the stored change.
 */
package com.ixrevo.adm.var;

import com.ixrevo.Var;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class SaveVariableAction extends DefaultAction {

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		Var.reload(); // 刷新全部变量缓存
	}

}
