/*
 * Builds option lists of a flow's tasks as rows of value (task id) and name (task name), kept in
 * the flow's task order. The methods differ in which tasks they leave out and in whether row 0 is
 * a blank choice. All but getSelectedNextTask pass the list through EnumerationUtil.resolve before
 * returning it.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.view.enumeration.EnumerationUtil;

import java.util.List;

public class TaskUtil {
	protected static MapList getToTasks(ActionContext ac, FlowMeta flow, String currTaskId) {
		MapList tasks = new MapList();

		int index = 0;
		List<TaskMeta> taskList = flow.getTasks();
		for (int i = 0; i < taskList.size(); i++) {
			TaskMeta task = taskList.get(i);
			String taskId = task.getTaskId();
			// Every task but the current one is kept, e.g. tasks 1,2,3 with current 2 give rows 1
			// and 3. index only grows when a row is added, so rows stay contiguous.
			if (!taskId.equals(currTaskId)) {
				tasks.put(index, "value", taskId);
				tasks.put(index, "name", task.getTaskName(ac));
				index++;
			}
		}
		return EnumerationUtil.resolve(ac, tasks);
	}

	protected static MapList getReturnToTasks(ActionContext ac, FlowMeta flow) {
		MapList tasks = new MapList();
		// Row 0 is a blank choice, so task rows start at index 1.
		tasks.put(0, "value", "");
		tasks.put(0, "name", "");

		int index = 1;
		List<TaskMeta> taskList = flow.getTasks();
		for (int i = 0; i < taskList.size(); i++) {
			TaskMeta task = taskList.get(i);
			String taskId = task.getTaskId();
			// Split tasks and ids 1 and 999 are left out; the current task is not excluded here.
			if (!(task instanceof SplitTaskMeta) && !"1".equals(taskId) && !"999".equals(taskId)) {
				tasks.put(index, "value", taskId);
				tasks.put(index, "name", task.getTaskName(ac));
				index++;
			}
		}
		return EnumerationUtil.resolve(ac, tasks);
	}

	protected static MapList getSkipToTasks(ActionContext ac, FlowMeta flow, String currTaskId) {
		MapList tasks = new MapList();
		tasks.put(0, "value", "");
		tasks.put(0, "name", "");

		int index = 1;
		List<TaskMeta> taskList = flow.getTasks();
		for (int i = 0; i < taskList.size(); i++) {
			TaskMeta task = taskList.get(i);
			String taskId = task.getTaskId();
			// Same filter as getToTasks but after the blank row, e.g. tasks 1,2,3 with current 2
			// give rows blank, 1, 3.
			if (!taskId.equals(currTaskId)) {
				tasks.put(index, "value", taskId);
				tasks.put(index, "name", task.getTaskName(ac));
				index++;
			}
		}
		return EnumerationUtil.resolve(ac, tasks);
	}

	protected static MapList getPrevTasks(ActionContext ac, FlowMeta flow, String currTaskId) {
		MapList tasks = new MapList();

		int index = 0;
		List<TaskMeta> taskList = flow.getTasks();
		for (int i = 0; i < taskList.size(); i++) {
			TaskMeta task = taskList.get(i);
			String taskId = task.getTaskId();
			// Same filter as getReturnToTasks without the blank row, and the current task is also
			// left out.
			if (!(task instanceof SplitTaskMeta) && !"1".equals(taskId) && !"999".equals(taskId) && !taskId.equals(currTaskId)) {
				tasks.put(index, "value", taskId);
				tasks.put(index, "name", task.getTaskName(ac));
				index++;
			}
		}
		return EnumerationUtil.resolve(ac, tasks);
	}

	protected static MapList getExecutorTasks(ActionContext ac, FlowMeta flow, String currTaskId) {
		MapList tasks = new MapList();
		tasks.put(0, "value", "");
		tasks.put(0, "name", "");

		int index = 1;
		List<TaskMeta> taskList = flow.getTasks();
		for (int i = 0; i < taskList.size(); i++) {
			TaskMeta task = taskList.get(i);
			String taskId = task.getTaskId();
			// Unlike getPrevTasks, task 1 stays in the list; only split tasks, 999 and the current
			// task are left out.
			if (!(task instanceof SplitTaskMeta) && !"999".equals(taskId) && !taskId.equals(currTaskId)) {
				tasks.put(index, "value", taskId);
				tasks.put(index, "name", task.getTaskName(ac));
				index++;
			}
		}
		return EnumerationUtil.resolve(ac, tasks);
	}

	protected static MapList getSelectedNextTask(ActionContext ac, FlowMeta fm, String currentTaskId) throws Exception {

		MapList result = new MapList();

		List<TaskMeta> tasks = fm.getTasks();
		for (int i = 0; i < tasks.size(); i++) {
			TaskMeta task = tasks.get(i);
			String taskId = task.getTaskId();
			// currentTaskId must not be null, since equals is called on it. Row indexes come from
			// result.size(), so rows stay contiguous. This list is returned without resolve.
			if (!currentTaskId.equals(taskId) && !"1".equals(taskId)) {
				int rowIndex = result.size();
				result.put(rowIndex, "value", taskId);
				result.put(rowIndex, "name", task.getTaskName(ac));

			}
		}
		return result;
	}
}
