/*
 * Deletes ACCESSLOG rows whose curtime matches a time condition built from the request parameter
 * "log.list.date". Nothing is deleted when that parameter is empty.
 */
package com.ixrevo.adm.log;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Type;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.type.TimestampType;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.util.Checker;

/**
 * 根据指定的时间删除日志。
 */
public class DeleteLogAction extends TransactionAction {

	private static final String SQL = "delete from ACCESSLOG where ";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String date = ac.getRequestParameter("log.list.date");
		if (!Checker.isEmpty(date)) {
			// The cast requires the DB to be a DBImplementor, so that its database dialect can be
			// reached.
			Database database = ((DBImplementor) db).getJDBCSettings().getDatabase();
			Type type = new TimestampType();
			// The dialect turns the date into where-clause text for the curtime column. That text
			// is appended to the SQL, not bound as a parameter.
			String option = database.getScopeQueryOption(type, null, "curtime", null, date);
			StringBuilder sql = new StringBuilder(SQL);
			sql.append(option);
			db.execute(sql.toString());
		}
	}
}
