/*
 * Builds the HTML script block that draws a flow definition, or one running instance of it, as a
 * chart. getFlowChartScript loads the flow metadata and its unit and turns every task into a
 * FlowChartTask. Every drawn manual action or split condition becomes a FlowChartLine. It then
 * emits all tasks, all lines and the closing calls. Without an instance id it works in edit mode,
 * adding per-task warnings and a default action id. With an instance id, a FlowChartInst supplies
 * the colors, URLs and the labels of merged lines.
 */
package com.ixrevo.adm.flow.chart.util;

import com.ixrevo.Element;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.condition.VarCondition;
import com.ixrevo.flow.config.CompareType;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.EndTaskMeta;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.SplitTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.flow.meta.var.VarMeta;
import com.ixrevo.flow.processor.ActionProcessor;
import com.ixrevo.flow.processor.ConditionProcessor;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.support.FlowCondition;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.util.ArrayList;
import java.util.List;

public class FlowChartUtil {
    public static String getFlowChartScript(
        ActionContext ac,
        String domain,
        String flowId,
        String flowInstId) throws Exception {
        FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);

        List<FlowChartTask> nodes = new ArrayList<FlowChartTask>();
        List<FlowChartLine> lines = new ArrayList<FlowChartLine>();
        FlowChartInst fci = null;
        // An empty instance id selects edit mode: fci stays null and the script ends with
        // editGraph() instead of monitorGraph().
        if (! Checker.isEmpty(flowInstId)) {
            fci = new FlowChartInst(ac, flow, flowInstId);
        }

        StringBuffer html = new StringBuffer("<script type=\"text/javascript\">");
        // The unit supplies the toolbar action elements and the element names used as line labels.
        UnitComponent uc = UnitFactory.getUnitWithoutClone(domain, flow.getUnitId());
        List<String> actions = getActions(uc);
        List<TaskMeta> taskList = flow.getTasks();
        for (int i = 0; i < taskList.size(); i++) {
            TaskMeta task = taskList.get(i);
            String id = task.getTaskId();
            String name = task.getTaskName(ac);
            int type = task.getType();
            String actionId = "";
            String warning = "";
            // Warnings and default action ids are computed only in edit mode; in monitor mode both
            // stay empty strings.
            if (fci == null) {
                // 2 为人工任务
                if (type == 2) {
                    if (actions.size() > 0) {
                        actionId = getActionId(actions, (ManualTaskMeta)task);
                    }
                }
                warning = getWarning(flow, task);
            }
            nodes.add(new FlowChartTask(fci,
                id,
                name,
                type,
                task.getX(),
                task.getY(),
                task.getWidth(),
                task.getHeight(),
                warning,
                actionId));
            // Only type 2 and type 3 tasks produce lines, and the casts require them to be
            // ManualTaskMeta and SplitTaskMeta respectively.
            if (type == 2) {
                setManualLine(fci, lines, ac, flow, (ManualTaskMeta)task, uc);
            } else if (type == 3) {
                setSplitLine(fci, lines, uc, ac, flow, (SplitTaskMeta)task);
            }
        }

        // Tasks are written before lines, and both before writeFlowChart(), so every node and edge
        // is pushed before the drawing call.
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).toScript(html);
        }

        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).toScript(html);
        }

        html.append("setEdgeStyle('")
            .append(flow.getEdgeStyle())
            .append("');");

        html.append("writeFlowChart();");

        if (fci == null) {
            html.append("editGraph();");
        } else {
            html.append("monitorGraph();");
        }

        html.append("</script>");
        return html.toString();
    }

    /**
     * Returns an empty string for end tasks and for tasks with no problem. Otherwise it gives one
     * message per problem, in the order name, actions, executors, branches.
     */
    private static String getWarning(FlowMeta flow, TaskMeta task) {
        if (task instanceof EndTaskMeta) {
            return "";
        }
        StringBuffer warning = new StringBuffer();
        if (Checker.isEmpty(task.getTaskName())) {
            addWarning(warning, "任务名不能为空");
        }
        if (task instanceof ManualTaskMeta) {
            ManualTaskMeta mTask = (ManualTaskMeta)task;
            List<ActionProcessor> actions = mTask.getActions();
            if (actions.size() == 0) {
                addWarning(warning, "动作不能为空");
            }
            // Task "1" is exempt from the executor check.
            if (! task.getTaskId().equals("1")) {
                if (mTask.getExecutorProviders().size() == 0) {
                    addWarning(warning, "执行人不能为空");
                }
            }
        } else if (task instanceof SplitTaskMeta) {
            SplitTaskMeta sTask = (SplitTaskMeta)task;
            List<ConditionProcessor> conditions = sTask.getConditions();
            if (conditions.size() == 0) {
                addWarning(warning, "分支不能为空");
            }
        }
        return warning.toString();
    }

    private static boolean isActionTargetError(FlowMeta flow,
        List<ActionProcessor> actions) {
        for (int i = 0; i < actions.size(); i++) {
            if (flow.getTaskMeta(actions.get(i).getNextTaskId()) == null) {
                return true;
            }
        }
        return false;
    }

    private static boolean isConditionTargetError(FlowMeta flow,
        List<ConditionProcessor> conditions) {
        for (int i = 0; i < conditions.size(); i++) {
            if (flow.getTaskMeta(conditions.get(i).getNextTaskId()) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Joins the texts with a newline. FlowChartTask escapes the warning into its single-quoted
     * script string, where the script reads the \n as a line break.
     */
    private static void addWarning(StringBuffer warning , String text) {
        if (warning.length() == 0) {
            warning.append(text);
        } else {
            warning.append("\n").append(text);
        }
    }

    /**
     * Collects the toolbar action ids the task has no action configured for. From those it prefers
     * next, forward, submit, then save. If none of these is present it returns the first collected
     * id, and an empty string if none was collected. Example: collected [save, submit] returns
     * submit.
     */
    private static String getActionId(List<String> actions, ManualTaskMeta task) {
        List<String> validActions = new ArrayList<String>();
        for (int i = 0; i < actions.size(); i++) {
            String actionId = actions.get(i);
            if (task.getAction(actionId) == null) {
                validActions.add(actionId);
            }
        }
        if (validActions.size() == 0) {
            return "";
        }
        if (validActions.contains("next")) {
            return "next";
        }
        if (validActions.contains("forward")) {
            return "forward";
        }
        if (validActions.contains("submit")) {
            return "submit";
        }
        if (validActions.contains("save")) {
            return "save";
        }
        return validActions.get(0);
    }

    /**
     * Keeps unit element order, so the fallback in getActionId is the first qualifying toolbar
     * element.
     */
    private static List<String> getActions(UnitComponent uc) {
        List<String> actions = new ArrayList<String>();
        for (int i = 0; i < uc.size(); i++) {
            ElementComponent ec = uc.getElementComponent(i);
            if (ec.isAction() && ec.isToolbarElement()) {
                actions.add(ec.getId());
            }
        }
        return actions;
    }

    private static void setManualLine(FlowChartInst fci,
        List<FlowChartLine> lines,
        ActionContext ac,
        FlowMeta flow,
        ManualTaskMeta task,
        UnitComponent uc) {
        String sourceTaskId = task.getTaskId();
        List<ActionProcessor> actions = task.getActions();
        for (int i = 0; i < actions.size(); i++) {
            ActionProcessor processor = actions.get(i);
            int direction = processor.getDirection();
            // Direction 3 actions draw no line.
            if (direction == 3) {
                continue;
            }
            String name = getActionName(ac, processor, uc);
            // Direction 1 points at the action's next task and 2 at the end task "999"; any other
            // direction leaves a loop back to the same task.
            String nextTaskId = sourceTaskId;
            if (direction == 1) {
                nextTaskId = processor.getNextTaskId();
            } else if (direction == 2) {
                nextTaskId = "999";
            }
            // Line ids take the form m_<task>_<element>, e.g. m_5_approve.
            addLine(
                fci,
                lines,
                ac,
                uc,
                new StringBuilder("m_")
                    .append(sourceTaskId)
                    .append("_")
                    .append(processor.getElementId())
                    .toString(),
                name,
                sourceTaskId,
                nextTaskId,
                direction);
        }
    }

    private static void setSplitLine(FlowChartInst fci,
        List<FlowChartLine> lines,
        UnitComponent uc,
        ActionContext ac,
        FlowMeta flow,
        SplitTaskMeta task) {
        String sourceTaskId = task.getTaskId();
        List<ConditionProcessor> conditions = task.getConditions();
        for (int i = 0; i < conditions.size(); i++) {
            ConditionProcessor processor = conditions.get(i);
            int direction = processor.getDirection();
            FlowCondition condition = processor.getCondition();
            String name = "";
            // Only variable conditions get a label, built from the variable name, the comparison
            // name and the expression text; other conditions leave the line unnamed.
            if (condition instanceof VarCondition) {
                VarCondition vc = (VarCondition)condition;
                VarMeta vm = flow.getVarMeta(vc.getVarId());
                String compareName = CompareType.getCompareName(vc.getCompareType());
                name = new StringBuilder()
                    .append(vm.getName())
                    .append(compareName)
                    .append(processor.getExpression())
                    .toString();
            }
            // Directions 1 and 3 follow the condition's next task; any other direction points at
            // the end task "999".
            String nextTaskId = "999";
            if (direction == 1
                || direction == 3) {
                nextTaskId = processor.getNextTaskId();
            }
            // Line ids take the form s_<task>_<condition id>.
            addLine(
                fci,
                lines,
                ac,
                uc,
                new StringBuilder("s_")
                    .append(sourceTaskId)
                    .append("_")
                    .append(processor.getId()).toString(),
                name,
                sourceTaskId,
                nextTaskId,
                direction);
        }
    }

    private static void addLine(FlowChartInst fci,
        List<FlowChartLine> lines,
        ActionContext ac,
        UnitComponent uc,
        String id,
        String name,
        String taskId,
        String nextTaskId,
        int direction) {
        // At most one line is kept per source and target pair; a second action or condition
        // between the same tasks is merged into it.
        FlowChartLine theSameLine = getLine(lines, taskId, nextTaskId);
        if (theSameLine == null) {
            lines.add(new FlowChartLine(id, name, taskId, nextTaskId, direction));
        } else {
            // In monitor mode, a done source task relabels the merged line with the name of the
            // element for the action actually performed. Otherwise the new label is appended after
            // a slash.
            if (fci != null && fci.isDoneTask(taskId)) {
                theSameLine.setName(LangExpression.resolve(ac, uc.getElement(fci.getDoneActionId(taskId)).getName()));
            } else {
                theSameLine.appendName(name);
            }
        }
    }

    private static FlowChartLine getLine(List<FlowChartLine> lines, String sourceTaskId, String targetTaskId) {
        for (int i = 0; i < lines.size(); i++) {
            FlowChartLine line = lines.get(i);
            if (line.contains(sourceTaskId, targetTaskId)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Returns null when the unit has no element for the action; otherwise returns the element name
     * resolved through LangExpression for the current context.
     */
    private static String getActionName(ActionContext ac, ActionProcessor action, UnitComponent uc) {
        Element element = uc.getElement(action.getElementId());
        return (element == null) ? null : LangExpression.resolve(ac, element.getName());
    }
}
