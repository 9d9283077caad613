/*
 * Flushes the in-memory user log through UserLogger.flush and returns the same context unchanged.
 */
package com.ixrevo.adm.log;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.log.UserLogger;
import com.ixrevo.support.Action;

/**
 * 刷新内存日志的Action。
 */
public class FlushLogAction implements Action {

	public ActionContext execute(ActionContext ac) throws Exception {
		UserLogger.flush();
		return ac;
	}
}
