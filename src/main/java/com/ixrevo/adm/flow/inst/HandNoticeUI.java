/*
 * Builds the manual notice page for one task of a flow instance. The four identifiers come from
 * the request or the session. The task must be a manual task with notices enabled, and
 * FlowChartInst.getHandTaskInsts must return task instances; otherwise a plain message is returned
 * instead of the page. The send button gets an onclick that calls the send action with the same
 * identifiers. The select element gets the allowed channels, and the nested list unit gets the
 * owners of those instances, all preselected.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.adm.flow.chart.util.FlowChartInst;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.enumeration.EnumerationFactory;

// 工作流手动发送的通知
public class HandNoticeUI implements UnitInterceptor {
	/**
	 * Joins a task instance's owners to their user records for name, email and mobile, sorted by
	 * user name.
	 */
	private final static String USER = "select t1.tiid,t2.userid,t2.username,t2.email,t2.mobile from FI_OWNER t1,AUSER t2 where t1.owner=t2.userid and t1.tiid=? order by t2.username";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String domain = ActionContextHelper.getRequest2Session(ac, "domain",
				"adm.notice_hand.domain", null);
		String flowId = ActionContextHelper.getRequest2Session(ac, "flowid",
				"adm.notice_hand.flowid", null);
		String flowInstId = ActionContextHelper.getRequest2Session(ac,
				"flowinstid", "adm.notice_hand.flowinstid", null);
		String taskId = ActionContextHelper.getRequest2Session(ac, "taskid",
				"adm.notice_hand.taskid", null);

		FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
		ManualTaskMeta task = (ManualTaskMeta) flow.getTaskMeta(taskId);
		DB db = DBFactory.getDB();
		// This check runs before the instance query, so a task without notices returns its message
		// whatever the user's rights.
		if (!task.isNotice()) {
			return "本任务不能发送通知。";
		}
		// 获得正在处理的任务信息
		MapList taskInsts = FlowChartInst.getHandTaskInsts(db, ac, flowInstId,
				taskId);
		// An empty instance list is reported as missing permission.
		if (Checker.isEmpty(taskInsts)) {
			return "对不起，您没有权限。";
		}
		unit.getElement("send").setCustom(
				"onclick=\"notice('/adm/notice_hand/send.do"
						+ "?domain=" + domain + "&flowid=" + flowId
						+ "&flowinstid=" + flowInstId + "&taskid=" + taskId
						+ "')\"");
		setNotice4Select(ac, task, unit.getElement("select"));
		Unit listUnit = (Unit) unit.getElement("list").getObject();
		MapList data = new MapList();
		for (int i = 0; i < taskInsts.size(); i++) {
			String taskInstId = taskInsts.getRow(i).get("tiid");
			// The owner rows of each task instance are added into one list for the list unit.
			data.add(db.query(USER, taskInstId, 13));
		}
		// 所选的接收人都是被选中的状态
		for (int i = 0; i < data.size(); i++) {
			data.put(i, "_s_notice_hand.list", "1");
		}
		listUnit.setData(data);
		return unit.write(ac);
	}

	private void setNotice4Select(ActionContext ac, ManualTaskMeta task,
			Element select) {
		MapList list = EnumerationFactory.getEnumeration(ac, "adm",
				"notice_select");
		if (!task.isSendSMS()) {
			// Channels are removed by value: 1 when SMS is off, 2 when email is off, 9 when the
			// interface channel is off.
			list.removeRow("value", "1");
		}
		if (!task.isSendEMail()) {
			list.removeRow("value", "2");
		}
		if (!task.isSendInterface()) {
			list.removeRow("value", "9");
		}
		select.setObject(list);
		String defaultValue = "";
		// The default selects every remaining channel, joined by commas: values 1, 2 and 9 give
		// "1,2,9", and an empty list gives "".
		for (int i = 0; i < list.size(); i++) {
			defaultValue += list.getRow(i).get("value");
			if (i < list.size() - 1) {
				defaultValue += ",";
			}
		}
		select.setDefaultValue(defaultValue);
	}
}
