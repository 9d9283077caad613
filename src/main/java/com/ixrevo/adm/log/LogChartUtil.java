/*
 * Runs log chart queries that take the request's domain as their only bound parameter. On any
 * failure it logs and returns null, so callers must check for null.
 */
package com.ixrevo.adm.log;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.LocalContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志图形化展示的基本工具类。
 */
public class LogChartUtil {

	private static final Logger log = LoggerFactory.getLogger(LogChartUtil.class);

	/**
	 * 执行指定的查询，以请求参数domain（默认app）作为查询参数。
	 * @param sql sql语句。
	 * @return MapList，出错时返回null。
	 */
	public static MapList getMapList(String sql) {
		ActionContext ac = LocalContext.getLocalContext().getActionContext();
		// A request without a "domain" parameter queries the "app" domain.
		String domain = ac.getRequestParameter("domain", "app");
		try {
			DB db = DBFactory.getDB();
			return db.query(sql, domain, 2);
		} catch (Exception e) {
			// Only the exception's string form is logged, without a stack trace.
			log.error("log chart error: " + e);
			return null;
		}
	}
}
