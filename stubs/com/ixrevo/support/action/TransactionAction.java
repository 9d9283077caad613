// Stands in for the platform: a button whose own doAction runs in one transaction.
package com.ixrevo.support.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;

public abstract class TransactionAction extends DefaultAction {

	public abstract void doAction(DB db, ActionContext ac) throws Exception;
}
