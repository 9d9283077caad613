/*
 * Builds the admin tree for one flow definition: a root node for the flow, then one child per task
 * in the flow's task order. createTree reads the domain and flow id through FlowDomainUtil. For
 * each task it may add a join node, then hands off to setTask, which adds action and executor
 * children for manual tasks or condition children for split tasks. The show flags from
 * FlowDomainUtil decide which kinds of child nodes appear. Node ids carry a one-letter prefix per
 * node kind, which keeps ids of different kinds apart.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowHelper;
import com.ixrevo.flow.condition.VarCondition;
import com.ixrevo.flow.config.CompareType;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.TaskExecutorProvider;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.flow.meta.var.VarMeta;
import com.ixrevo.flow.processor.ActionProcessor;
import com.ixrevo.flow.processor.ConditionProcessor;
import com.ixrevo.support.FlowCondition;
import com.ixrevo.support.TaskExecutor;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.user.Developer;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.util.List;

public class TaskTreeFactory extends TreeFactory {
	/**
	 * Id prefixes for task, action, executor, split-condition and join nodes.
	 */
	private static final String PREFIX_TASK = "t";
	private static final String PREFIX_ACTION = "a";
	private static final String PREFIX_EXECUTOR = "e";
	private static final String PREFIX_SPLIT = "s";
	private static final String PREFIX_JOIN = "j";

	private static final String ICON_FLOW = "/domain/adm/flow/d/flow/flow.png";
	private static final String ICON_JOIN =	"/domain/adm/flow/d/flow/join.png";
	private static final String ICON_TASK_PATH = "/domain/adm/flow/d/task/";
	private static final String ICON_START = ICON_TASK_PATH + "start.png";

	private static final String ICON_DIRECTION_PATH = "/domain/adm/flow/d/direction/";
	private static final String ICON_EXECUTOR = "/domain/adm/flow/d/executor/1.png";
	private static final String LINK_MANUAL = "/adm/manualtask.do?m=e&tid=";
	private static final String LINK_SPLIT = "/adm/splittask.do?m=e&tid=";
	private static final String ATTRIBUTE_FLOW = "oncontextmenu=showFlowMenu()";
	private static final String ATTRIBUTE_TASK = "oncontextmenu=showTaskMenu()";

	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		// The flow and task context-menu attributes are only set when the visitor is a Developer.
		boolean developer = ac.getVisitor().getUser() instanceof Developer;
		FlowDomainUtil.setParameters(ac);
		String domain = FlowDomainUtil.getDomain(ac);
		// With no domain there is no flow to show, so null is returned instead of a tree and
		// callers must handle that.
		if (Checker.isEmpty(domain)) {
			return null;
		}

		String flowId = FlowDomainUtil.getFlowId(ac);
		FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
		UnitComponent uc = UnitFactory.getUnitWithoutClone(domain, flow.getUnitId());
		Tree flowTree = new Tree();
		flowTree.setId(flow.getFlowId());
		flowTree.setName(flow.getFlowName(ac));
		flowTree.setIcon(ICON_FLOW);
		if (developer) {
			flowTree.setAttribute(ATTRIBUTE_FLOW);
		}

		List<TaskMeta> tasks = flow.getTasks();
		boolean showJoins = FlowDomainUtil.showJoins(ac);
		for (int i = 0; i < tasks.size(); i++) {
			TaskMeta task = tasks.get(i);
			Tree taskTree = new Tree();
			taskTree.setId(PREFIX_TASK + task.getTaskId());
			// Example: task 3 named Review with previous tasks 1 and 2 is labelled "3 Review <-
			// 1,2".
			taskTree.setName(task.getTaskId() + " " + task.getTaskName(ac) + getPreviousTasks(task));
			// Task ids must be numeric, since a non-numeric id throws NumberFormatException out of
			// createTree. Only ids 2 through 998 get the task menu attribute, so tasks 1 and 999
			// never do.
			int taskIdInt = Integer.parseInt(task.getTaskId());
			if (developer && taskIdInt > 1 && taskIdInt < 999) {
				taskTree.setAttribute(ATTRIBUTE_TASK);
			}
			// The default icon is chosen by task type, e.g. type 2 gives 2.png; setManualTask
			// replaces it for task 1.
			taskTree.setIcon(ICON_TASK_PATH + task.getType() + ".png");
			// The join node is added before setTask runs, so it sits ahead of the action, executor
			// or condition children.
			if (showJoins) {
				setJoinTasks(ac, taskTree, flow, task);
			}
			setTask(ac, taskTree, flow, task, uc);
			flowTree.add(taskTree);
		}

		return flowTree;
	}

	/**
	 * 设置任务节点内容
	 * @param task
	 * @param taskTree
	 * @param uc
	 */
	private void setTask(ActionContext ac, Tree taskTree, FlowMeta flow, TaskMeta task, UnitComponent uc) {
		// Type 2 is cast to ManualTaskMeta and type 3 to SplitTaskMeta. Any other type keeps only
		// its label and icon, with no link and no children.
		switch (task.getType()) {
		case 2:
			setManualTask(ac, taskTree, flow, (ManualTaskMeta) task, uc);
			break;
		case 3:
			setSplitTask(ac, taskTree, flow, (SplitTaskMeta) task);
			break;
		default:
			break;
		}
	}

	private void setManualTask(ActionContext ac, Tree taskTree, FlowMeta flow, ManualTaskMeta task, UnitComponent uc) {
		String taskId = task.getTaskId();
		// Only a manual task with id 1 gets the start icon.
		if ("1".equals(taskId)) {
			taskTree.setIcon(ICON_START);
		}
		taskTree.setAction(LINK_MANUAL + taskId);
		// 动作子节点
		if (FlowDomainUtil.showActions(ac)) {
			List<ActionProcessor> actions = task.getActions();
			for (int i = 0; i < actions.size(); i++) {
				ActionProcessor processor = actions.get(i);
				Tree actionTree = new Tree();
				int direction = processor.getDirection();
				actionTree.setIcon(ICON_DIRECTION_PATH + direction + ".png");
				// The action id joins the task id and the element id, e.g. task 4 with element
				// approve gives a4approve.
				actionTree.setId(PREFIX_ACTION + taskId + processor.getElementId());
				String name = FlowHelper.getActionName(ac, uc, processor.getElementId());
				String actionState = processor.getState(ac);
				if (!Checker.isEmpty(actionState)) {
					name = name + "(" + actionState + ")";
				}
				// 指向下一任务的方向，显示目标任务名
				if (direction == 1 || direction == 3) {
					TaskMeta nextTask = flow.getTaskMeta(processor.getNextTaskId());
					if (nextTask != null) {
						name = name + " -> " + nextTask.getTaskName(ac);
					}
				}
				actionTree.setName(name);
				taskTree.add(actionTree);
			}
		}
		if (FlowDomainUtil.showExecutors(ac)) {
			List<TaskExecutorProvider> providers = task.getExecutorProviders();
			for (int i = 0; i < providers.size(); i++) {
				TaskExecutor executor = providers.get(i).getExecutor();
				Tree executorTree = new Tree();
				// Executor ids use the position in the provider list, e.g. the third executor of
				// task 5 is e52.
				executorTree.setId(PREFIX_EXECUTOR + taskId + i);
				executorTree.setName(executor.getName(ac));
				executorTree.setIcon(ICON_EXECUTOR);
				taskTree.add(executorTree);
			}
		}
	}

	private void setSplitTask(ActionContext ac, Tree taskTree, FlowMeta flow, SplitTaskMeta task) {
		String taskId = task.getTaskId();
		taskTree.setAction(LINK_SPLIT + taskId);

		if (FlowDomainUtil.showSplits(ac)) {
			List<ConditionProcessor> conditions = task.getConditions();
			for (int i = 0; i < conditions.size(); i++) {
				ConditionProcessor processor = conditions.get(i);
				Tree node = new Tree();
				int direction = processor.getDirection();
				node.setIcon(ICON_DIRECTION_PATH + direction + ".png");
				node.setId(PREFIX_SPLIT + taskId + i);

				FlowCondition condition = processor.getCondition();
				String name = "";
				// Only variable conditions get text made of variable name, compare name and
				// expression. Other conditions start empty and may show only state and target.
				if (condition instanceof VarCondition) {
					VarCondition vc = (VarCondition) condition;
					VarMeta vm = flow.getVarMeta(vc.getVarId());
					String compareName = CompareType.getCompareName(vc.getCompareType());
					name = vm.getName() + compareName + processor.getExpression();
				}

				String actionState = processor.getState(ac);
				if (!Checker.isEmpty(actionState)) {
					name = name + "(" + actionState + ")";
				}
				// 指向下一任务的方向，显示目标任务名
				if (direction == 1 || direction == 3) {
					TaskMeta nextTask = flow.getTaskMeta(processor.getNextTaskId());
					if (nextTask != null) {
						name = name + " -> " + nextTask.getTaskName(ac);
					}
				}
				// An empty label becomes a single space, so every condition node has a non-empty
				// name.
				node.setName(name.length() > 0 ? name : " ");
				taskTree.add(node);
			}
		}
	}

	/**
	 * Returns " <- " followed by the comma-separated previous task ids, e.g. [2,5] gives " <-
	 * 2,5", or an empty string when there are none.
	 */
	private String getPreviousTasks(TaskMeta task) {
		List<String> previousTasks = task.getPreviousTasks();
		StringBuffer tasks = new StringBuffer();
		if (!Checker.isEmpty(previousTasks)) {
			tasks.append(" <- ");
			for (int i = 0; i < previousTasks.size(); i++) {
				if (i > 0) {
					tasks.append(",");
				}
				tasks.append(previousTasks.get(i));
			}
		}
		return tasks.toString();
	}

	private void setJoinTasks(ActionContext ac, Tree taskTree, FlowMeta flow, TaskMeta task) {
		List<String> joinTasks = task.getJoinTasks();
		// A task without join tasks gets no join node.
		if (!Checker.isEmpty(joinTasks)) {
			Tree joinNode = new Tree();
			joinNode.setId(PREFIX_JOIN + task.getTaskId());
			joinNode.setIcon(ICON_JOIN);
			StringBuffer text = new StringBuffer();
			for (int i = 0; i < joinTasks.size(); i++) {
				if (i > 0) {
					text.append(",");
				}
				TaskMeta joinTask = flow.getTaskMeta(joinTasks.get(i));
				// A join id with no matching task in the flow is written as the text null, because
				// StringBuffer.append prints a null String that way.
				text.append(joinTask == null ? null : joinTask.getTaskName(ac));
			}
			joinNode.setName(text.toString());
			taskTree.add(joinNode);
		}
	}
}
