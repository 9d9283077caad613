// Stands in for the platform: a button that saves the posted tables in one transaction.
package com.ixrevo.support.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.support.Action;

public class DefaultAction implements Action {

	public ActionContext execute(ActionContext ac) throws Exception {
		DBImplementor db = (DBImplementor) getDB(ac);
		db.begin();
		try {
			doAction(db, ac);
			db.commit();
		} catch (Exception e) {
			db.rollback();
			throw e;
		}
		return ac;
	}

	protected DB getDB(ActionContext ac) {
		return DBFactory.getDB();
	}

	public void doAction(DB db, ActionContext ac) throws Exception {
		for (Table table : ac.getTables()) {
			db.save(table);
		}
	}
}
