package com.ixrevo.adm.flow.inst;

import com.ixrevo.Page;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowInterceptor;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;

/**
 * 查看工作流历史日志明细。
 * 
 */
public class FlowLogDetailUI implements UnitInterceptor {
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		DB db = DBFactory.getDB();
		boolean isMonitor = "1".equals(ac.getRequestParameter("isa"));
		String domain = ac.getRequestParameter("domain");
		String flowId = ac.getRequestParameter("flowid");
		FlowMeta fm = FlowMetaFactory.getFlowMeta(domain, flowId);
		Page page = unit.getPage();
		unit.getElement("done").setHtml(
				FlowInterceptor.getDoneHtml(db, ac, fm, page,
						1));
		unit.getElement("todo").setHtml(
				FlowInterceptor.getTodoHtml(ac, fm, page,
						1, isMonitor));
		// Written last, after both elements are filled.
		return unit.write(ac);
	}
}
