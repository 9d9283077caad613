package com.ixrevo.adm.flow.inst;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.util.Checker;

/**
 * 取消，跳转，可跳转的任务，待办任务
 * 
 */
public class FlowMonitorUI extends FlowLinkUI {
	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		MapList data = unit.getData();
		// 取消工作流
		Element cancel = unit.getElement("cancel");
		// 跳转
		Element jump = unit.getElement("jump");
		// 正在处理的任务
		Element todo = unit.getElement("todotasks");

		DB db = DBFactory.getDB();
		for (int i = 0; i < data.size(); i++) {
			Row row = data.getRow(i);
			int flowStatus = row.getInt("flowstatus", 0);
			// Cancel is hidden for flowstatus 4 and 2; a missing status counts as 0.
			if ((4 == flowStatus)
					|| (2 == flowStatus)) {
				cancel.setHtml(i, "");
			}
			String domain = row.get("domain");
			String flowId = row.get("flowid");
			String flowInstId = row.get("fiid");
			String caller = row.get("caller");
			String callerPostId = row.get("postid");
			FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
			if (jump != null) {
				// Jump stays visible only when flowstatus is 0 and getJumpTasks returns at least
				// one target for this caller and post.
				if ((flowStatus != 0)
						|| Checker.isEmpty(FlowInstUtil.getJumpTasks(db, ac,
								flow, flowInstId, caller, callerPostId))) {
					jump.setHtml(i, "");
				}
			}
			todo.setHtml(i, FlowInstUtil.getTodoTaskNames(db, ac, flow,
					flowInstId));
		}
		return super.intercept(ac, unit);
	}

	@Override
	protected String getAutoShowMode(Row row) {
		// 监控工作流默认为查询
		return "s";
	}
}
