/*
 * Turns each row of a flow list into a link to the flow's own unit and fills its display columns.
 * For each row it loads the flow meta by domain and flowid and builds the url from the unit id,
 * the show mode and fiid/tiid. It then writes the combined flow name and content, the resolved
 * state label and the task name. When the unit has doing or back elements, it blanks them on rows
 * where the task does not allow them; for back it uses BackTaskAction.isBackable. FlowMonitorUI
 * subclasses this class, so its links get isa=1 and its show mode is always query.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowContextUtil;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * 转换某个链接为工作流的链接，并根据所处的阶段决定显示的参数。
 * 
 */
public class FlowLinkUI implements UnitInterceptor {
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		MapList data = unit.getData();
		if (Checker.isEmpty(data)) {
			return unit.write(ac);
		}
		boolean isAdmin = (this instanceof FlowMonitorUI);// 是否监控工作流
		// 工作流内容链接
		Element contentElement = unit.getElement("flowcontent");
		// 显示正在处理的任务名称
		Element taskElement = unit.getElement("taskname");
		// 任务做一半保存按钮
		Element doing = unit.getElement("doing");
		// 任务退回按钮
		Element back = unit.getElement("back");
		for (int i = 0; i < data.size(); i++) {
			Row row = data.getRow(i);
			String domain = row.get("domain");
			String flowId = row.get("flowid");
			FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
			// Rows whose flow meta can't be found keep their original columns and link.
			if (flow == null) {
				continue;
			}
			// 自动获得显示方式，子类可以覆盖
			String showMode = getAutoShowMode(row);
			String flowInstId = row.get("fiid");
			String taskInstId = row.get("tiid");
			String unitId = flow.getUnitId();
			String url = getUrl(domain, unitId, showMode, flowInstId, taskInstId);
			if (isAdmin) {
				url += "&isa=1";
			}
			contentElement.setLink(i, url);
			// flowcontent
			String name = flow.getFlowName(ac);
			String content = row.get("flowcontent");
			if (!Checker.isEmpty(content)) {
				// For example, flow name Leave and content 3 days give "Leave / 3 days"; empty
				// content leaves just the flow name.
				name += " / " + content;
			}
			data.put(i, "flowcontent", name);
			// state
			String state = row.get("state");
			data.put(i, "state", LangExpression.resolve(ac, state));
			// 查看任务名称
			if (taskElement != null) {
				String taskId = row.get("taskid");
				// Task id -1 has no task meta, so its name comes from FlowContextUtil.getJumpName.
				if ("-1".equals(taskId)) {
					String jumpName = FlowContextUtil.getJumpName(ac);
					data.put(i, "taskname", jumpName);
				} else {
					// Every other task id is treated as a manual task; the null check covers ids
					// that are missing from the flow.
					ManualTaskMeta taskMeta = (ManualTaskMeta) flow
							.getTaskMeta(taskId);
					if (taskMeta != null) {
						data.put(i, "taskname", taskMeta.getTaskName(ac));
						// 任务做一半保存按钮
						if (doing != null) {
							if (!taskMeta.isSupportBack()) {
								doing.setHtml(i, "");
							} else if (Checker.isEmpty(row.get("doing"))) {
								// Tasks that support back get an empty doing value stored as "0"
								// in the row itself; for the others the doing element is blanked.
								row.put("doing", "0");
							}
						}
						// 任务退回按钮
						if (back != null
								&& !BackTaskAction.isBackable(
										DBFactory.getDB(), flow, row)) {
							back.setHtml(i, "");
						}
					}
				}
			}
		}
		return unit.write(ac);
	}

	protected static String getUrl(String domain, String unitId,
			String showMode, String flowInstId, String taskInstId) {
		// For example, domain adm, unit u1, mode s, fiid 5 and tiid 9 give
		// /adm/u1.do?m=s&flowinstid=5&taskinstid=9.
		return '/' + domain + '/' + unitId + ".do?m=" + showMode + "&"
				// 工作流实例主键
				+ "flowinstid" + "=" + flowInstId + "&"
				// 任务实例主键
				+ "taskinstid" + "=" + taskInstId;
	}

	/**
	 * 根据当前处理的任务获得任务处理模式
	 * @param row
	 * @return s-查询 e-处理
	 */
	protected String getAutoShowMode(Row row) {
		// Edit mode is chosen only for task id 1 with taskstatus 0. Task 1 with status 1, or any
		// other task id, gives s.
		if ("1".equals(row.get("taskid")) && "0".equals(row.get("taskstatus"))) {
			return "e";
		}
		return "s";
	}
}
