/*
 * Renders the chart of one running flow instance identified by the fiid request parameter. Admins
 * may view any instance. Other users see it only if they called it or are listed in FI_OWNER for
 * it; otherwise a no-permission message is written instead of the page. The instance's domain and
 * flow id feed the domain element and the chart script built by FlowChartUtil.
 */
package com.ixrevo.adm.flow.chart;

import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.adm.flow.chart.util.FlowChartUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowPower;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.framework.util.ResponseWriter;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.PageInterceptor;
import com.ixrevo.util.Checker;

/**
 * 工作流实例监控的图表。
 */
public class FlowChartMonitorPI implements PageInterceptor {
	private static final String SQL = "select * from FI_FLOW where fiid=?";
	/**
	 * The first condition matches the instance the user started, and the subquery matches
	 * instances the user owns.
	 */
	private static final String MY = "select * from FI_FLOW where (fiid=? and caller=?) or fiid in (select fiid from FI_OWNER where fiid=? and owner=?)";
	/**
	 * One type code per placeholder, in the order fiid, caller, fiid, owner.
	 */
	private static final int[] MY_TYPES = {
			13, 2, 13, 2
	};

	public void intercept(ActionContext ac, Page page) throws Exception {
		String flowInstId = ac.getRequestParameter("fiid");
		if (Checker.isEmpty(flowInstId))
			return;

		DB db = DBFactory.getDB();

		MapList flowList = null;
		User user = ac.getVisitor().getUser();
		if(!FlowPower.isAdmin(user)){
			String userId = user.getId();
			// The id values must follow the placeholder order above, so fiid and userId appear
			// twice.
			String[] values = new String[]{flowInstId, userId, flowInstId, userId};
			flowList = db.query(MY, values, MY_TYPES);
		}else{
			flowList = db.query(SQL, flowInstId, 13);
		}
		
		// An empty result covers both a missing instance and a refused user; both get the same
		// message.
		if (Checker.isEmpty(flowList)) {
			ResponseWriter.write("对不起，您没有权限。");
			return;
		}

		Row flowRow = flowList.getRow(0);
		String domain = flowRow.get("domain");
		String flowId = flowRow.get("flowid");

		page.getUnit().getElement("domain").setDefaultValue(domain);
		page.getAttributes().put("script", FlowChartUtil.getFlowChartScript(ac, domain, flowId, flowInstId));

		// With flow charts disabled, nothing is written after the attributes are set.
		if (AppConfig.isFlowChartEnabled())
			page.write(ac);
	}
}
