// Stands in for the platform: the done and todo history of the request's flow instance as HTML
// tables (task, user, time, opinion); a monitor also gets a link to reset a todo task's executors.
package com.ixrevo.flow;

import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;

public class FlowInterceptor {

	private static final String DONE = "select t1.taskid,coalesce(t2.username,t1.editor) as editor,t1.finishtime,t1.opinion "
			+ "from FI_TASK t1 left join AUSER t2 on t1.editor=t2.userid where t1.fiid=? and t1.taskstatus=1 order by t1.tiid";
	private static final String TODO = "select tiid,taskid,starttime from FI_TASK where fiid=? and taskstatus<>1 order by tiid";

	public static String getDoneHtml(DB db, ActionContext ac, FlowMeta flow, Page page, int style) throws Exception {
		StringBuilder html = new StringBuilder("<table class=\"done\">");
		for (Row row : db.query(DONE, FlowContextUtil.getFlowInstId(ac), 13)) {
			addRow(html, getTaskName(ac, flow, row.get("taskid")), row.get("editor"), row.get("finishtime"), row.get("opinion"));
		}
		return html.append("</table>").toString();
	}

	public static String getTodoHtml(ActionContext ac, FlowMeta flow, Page page, int style, boolean monitor) throws Exception {
		DB db = DBFactory.getDB();
		StringBuilder html = new StringBuilder("<table class=\"todo\">");
		for (Row row : db.query(TODO, FlowContextUtil.getFlowInstId(ac), 13)) {
			String taskInstId = row.get("tiid");
			addRow(html, getTaskName(ac, flow, row.get("taskid")), FlowPower.getExecutorNames(db, taskInstId),
					row.get("starttime"), monitor ? "<a href=\"/adm/flow.re.do?tiid=" + taskInstId + "\">重置执行人</a>" : "");
		}
		return html.append("</table>").toString();
	}

	private static String getTaskName(ActionContext ac, FlowMeta flow, String taskId) {
		TaskMeta task = flow.getTaskMeta(taskId);
		return task == null ? taskId : task.getTaskName(ac);
	}

	private static void addRow(StringBuilder html, String... cells) {
		html.append("<tr>");
		for (String cell : cells) {
			html.append("<td>").append(cell == null ? "" : cell).append("</td>");
		}
		html.append("</tr>");
	}
}
