package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowUtil;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

import java.util.List;

/**
 * 工作流实例相关的一些方法的整合
 * 
 */
public class FlowInstUtil {
	private static final String TEMP_SAVE = "select count(*) from FI_TASK where fiid=?";

	/**
	 * 判断指定的工作流是否处于暂存状态。
	 * 
	 * 
	 * @param db
	 * @param flowInstId
	 * @return
	 * @throws Exception
	 */
	public static boolean isTempSave(DB db, String flowInstId) throws Exception {
		// count(*) yields exactly one row, so row 0 is there. A count of 0 or 1 gives true: a flow
		// with one FI_TASK row is temp-saved, one with 2 rows is not.
		MapList list = db.query(TEMP_SAVE, flowInstId, 13);
		// 如果只有1个记录，则处于暂存状态。
		return list.getRow(0).getInt(0, 0) < 2;
	}

	/**
	 * 获得正在处理的任务的名称信息。任务名称用&lt;br&gt;分隔。
	 * 
	 * @param db
	 * @param ac
	 * @param flow
	 * @param flowInstId
	 * @return 一个或多个任务名称
	 * @throws Exception
	 */
	public static String getTodoTaskNames(DB db, ActionContext ac,
			FlowMeta flow, String flowInstId) throws Exception {
		MapList todoTasks = FlowUtil.getTodoTasks(db, flowInstId);
		if (!Checker.isEmpty(todoTasks) && (flow != null)) {
			StringBuffer result = new StringBuffer();
			for (int i = 0; i < todoTasks.size(); i++) {
				String taskId = todoTasks.getRow(i).get("taskid");
				TaskMeta task = flow.getTaskMeta(taskId);
				// Task ids that have no meta in this flow are left out of the names.
				if (task != null) {
					if (i > 0) {
						result.append("<br>");
					}
					result.append(task.getTaskName(ac));
				}
			}
			return result.toString();
		}
		return "";
	}

	/**
	 * 获得指定工作流指定阶段运行完成后可以进行跳转的节点。
	 * 
	 * @param db
	 * @param ac
	 * @param flowMeta
	 * @param flowInstId
	 * @param caller
	 * @param callerPostId
	 * @return
	 * @throws Exception
	 */
	public static MapList getJumpTasks(DB db, ActionContext ac,
			FlowMeta flowMeta, String flowInstId, String caller,
			String callerPostId) throws Exception {
		MapList result = new MapList();
		if (flowMeta == null) {
			return result;
		}
		List<String> jumpTasks = flowMeta.getJumpTasks();
		// 显示所有可以跳转的任务
		for (int i = 0, index; i < jumpTasks.size(); i++) {
			TaskMeta task = flowMeta.getTaskMeta(jumpTasks.get(i));
			// 前置任务已完成，同时这个任务是分支任务，或者是人工任务且有对应的候选人，则可以跳。
			if (task.prevTasksFinished(db, flowInstId)) {
				if ((task instanceof SplitTaskMeta)
						|| !Checker.isEmpty(((ManualTaskMeta) task).getUsers(
								db, ac, flowInstId, caller, callerPostId))) {
					// Rows are appended at result.size(), so the result keeps the order of
					// flowMeta.getJumpTasks(). Each row holds value = task id and name = display
					// name.
					index = result.size();
					result.put(index, "value", task.getTaskId());
					result.put(index, "name", task.getTaskName(ac));
				}
			}
		}
		return result;
	}
}
