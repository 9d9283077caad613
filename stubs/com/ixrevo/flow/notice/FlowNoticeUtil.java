// Stands in for the platform: a notice sent by hand to the owners of a task's open instances.
// Nothing is delivered; the notice is recorded in FI_NOTICE_LOG (receivers: the checked rows of
// the posted list notice_hand.list, channels: notice_hand.select). Only an administrator, the
// flow's caller or an owner of a task instance before an open one may send it.
package com.ixrevo.flow.notice;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.flow.FlowPower;
import com.ixrevo.jdbc.DB;

public class FlowNoticeUtil {

	private static final String OPEN = "select t1.tiid,t2.caller,t2.flowcontent from FI_TASK t1,FI_FLOW t2 "
			+ "where t1.fiid=t2.fiid and t1.fiid=? and t1.taskid=? and t1.taskstatus=0 and t2.flowstatus=0";
	private static final String PREV_OWNER = "select owner from FI_OWNER where owner=? and tiid in "
			+ "(select prevtiid from FI_TASK_PREV where tiid=?)";
	private static final String LOG = "insert into FI_NOTICE_LOG (fiid,taskid,domain,flowid,flowcontent,users,channels,"
			+ "sender,sendtime) values (?,?,?,?,?,?,?,?,LOCALTIMESTAMP(0))";

	public static void handNotice(DB db, ActionContext ac, String domain, String flowId, String flowInstId, String taskId)
			throws Exception {
		User user = ac.getVisitor().getUser();
		MapList open = db.query(OPEN, new String[] { flowInstId, taskId }, new int[] { 13, 12 });
		boolean allowed = FlowPower.isAdmin(user);
		for (Row row : open) {
			allowed = allowed || user.getId().equals(row.get("caller"))
					|| !db.query(PREV_OWNER, new String[] { user.getId(), row.get("tiid") }, new int[] { 2, 13 }).isEmpty();
		}
		if (open.isEmpty() || !allowed) {
			ActionResult ar = ac.getActionResult();
			ar.addErrorMessage("对不起，您没有权限。");
			ar.setSuccessful(false);
			return;
		}
		String[] checks = ac.getRequestParameters("_s_notice_hand.list");
		String[] userIds = ac.getRequestParameters("notice_hand.list.userid");
		StringBuilder users = new StringBuilder();
		for (int i = 0; checks != null && i < checks.length; i++) {
			if ("1".equals(checks[i])) {
				users.append(users.length() > 0 ? "," : "").append(userIds[i]);
			}
		}
		String[] channels = ac.getRequestParameters("notice_hand.select");
		String[] values = { flowInstId, taskId, domain, flowId, open.get(0, "flowcontent"), users.toString(),
				channels == null ? "" : String.join(",", channels), user.getId() };
		db.execute(LOG, values, new int[] { 13, 12, 2, 2, 2, 2, 2, 2 });
	}
}
