// Stands in for the platform: moves of a flow instance on FI_FLOW (flowstatus 0 running,
// 4 cancelled), FI_TASK (taskstatus 0 todo, 1 done, 2 locked; islast marks a task's latest
// instance), FI_TASK_PREV and FI_OWNER. Closing the open task instances marks them closed by the
// visitor with the opinion, with no finish time and no action: no one finished them.
package com.ixrevo.flow;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowUtil {

	private static final String OPEN = "select tiid from FI_TASK where fiid=? and taskstatus<>1 order by tiid";
	private static final String CLOSE = "update FI_TASK set taskstatus=1,editor=?,opinion=? "
			+ "where fiid=? and taskstatus<>1";
	private static final String NOT_LAST = "update FI_TASK set islast=0 where fiid=? and taskid=?";
	private static final String NEW_ID = "select coalesce(max(tiid),0)+1 as id from FI_TASK";
	private static final String INSERT = "insert into FI_TASK (tiid,fiid,taskid,taskstatus,islast,starttime) "
			+ "values (?,?,?,0,1,LOCALTIMESTAMP(0))";
	private static final String PREV = "insert into FI_TASK_PREV (tiid,prevtiid) values (?,?)";
	private static final String OWNER = "insert into FI_OWNER (tiid,fiid,owner) values (?,?,?)";
	private static final String DELETE_OWNERS = "delete from FI_OWNER where tiid=?";
	private static final String CALLER = "select t1.caller,t2.postid from FI_FLOW t1 left join AUSER t2 "
			+ "on t1.caller=t2.userid where t1.fiid=?";
	private static final String STATUS = "update FI_FLOW set flowstatus=?,flowfinishtime=null where fiid=?";
	private static final String TODO = "select * from FI_TASK where fiid=? and taskstatus=0 order by tiid";
	private static final int[] STATUS_TYPES = { 11, 13 };

	/** Closes the open task instances and opens one for the task, owned by its candidate users. */
	public static void jump(DB db, ActionContext ac, FlowContextImpl fc, String taskId, String opinion) throws Exception {
		String flowInstId = fc.getFlowInstId();
		List<String> closed = close(db, ac, flowInstId, opinion);
		Row caller = db.query(CALLER, flowInstId, 13).getRow(0);
		TaskMeta task = fc.getFlowMeta().getTaskMeta(taskId);
		List<String> users = task instanceof ManualTaskMeta
				? ((ManualTaskMeta) task).getUsers(db, ac, flowInstId, caller.get("caller"), caller.get("postid"))
				: new ArrayList<String>();
		open(db, flowInstId, taskId, closed, users);
	}

	public static void cancel(DB db, ActionContext ac, String domain, String flowId, String flowInstId, String opinion)
			throws Exception {
		close(db, ac, flowInstId, opinion);
		db.execute(STATUS, new String[] { "4", flowInstId }, STATUS_TYPES);
	}

	/** Runs the flow again from its start task "1", owned by the caller; gives the new task instance id. */
	public static String restart(DB db, ActionContext ac, FlowMeta flow, String flowInstId) throws Exception {
		List<String> closed = close(db, ac, flowInstId, null);
		db.execute(STATUS, new String[] { "0", flowInstId }, STATUS_TYPES);
		String caller = db.query(CALLER, flowInstId, 13).get(0, "caller");
		return open(db, flowInstId, "1", closed, Collections.singletonList(caller));
	}

	/** Replaces the owners of the context's task instance by the users (ids, comma separated). */
	public static void resetExecutor(DB db, ActionContext ac, FlowContextImpl fc, String users, String opinion)
			throws Exception {
		db.execute(DELETE_OWNERS, fc.getTaskInstId(), 13);
		for (String user : StringUtil.split(users, ",")) {
			db.execute(OWNER, new String[] { fc.getTaskInstId(), fc.getFlowInstId(), user }, new int[] { 13, 13, 2 });
		}
	}

	public static MapList getTodoTasks(DB db, String flowInstId) throws Exception {
		return db.query(TODO, flowInstId, 13);
	}

	private static List<String> close(DB db, ActionContext ac, String flowInstId, String opinion) throws Exception {
		List<String> closed = new ArrayList<String>();
		for (Row row : db.query(OPEN, flowInstId, 13)) {
			closed.add(row.get("tiid"));
		}
		String editor = ac.getVisitor().getUser().getId();
		db.execute(CLOSE, new String[] { editor, opinion, flowInstId }, new int[] { 2, 2, 13 });
		return closed;
	}

	private static String open(DB db, String flowInstId, String taskId, List<String> prevTaskInstIds,
			List<String> users) throws Exception {
		db.execute(NOT_LAST, new String[] { flowInstId, taskId }, new int[] { 13, 12 });
		String taskInstId = db.query(NEW_ID).get(0, "id");
		db.execute(INSERT, new String[] { taskInstId, flowInstId, taskId }, new int[] { 13, 13, 12 });
		for (String prev : prevTaskInstIds) {
			db.execute(PREV, new String[] { taskInstId, prev }, new int[] { 13, 13 });
		}
		for (String user : users) {
			db.execute(OWNER, new String[] { taskInstId, flowInstId, user }, new int[] { 13, 13, 2 });
		}
		return taskInstId;
	}
}
