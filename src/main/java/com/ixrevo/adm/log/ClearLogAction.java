/*
 * Deletes every row of ACCESSLOG with no condition.
 */
package com.ixrevo.adm.log;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.TransactionAction;

/**
 * 清空日志。
 */
public class ClearLogAction extends TransactionAction {

	private static final String SQL = "delete from ACCESSLOG";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		db.execute(SQL);
	}
}
