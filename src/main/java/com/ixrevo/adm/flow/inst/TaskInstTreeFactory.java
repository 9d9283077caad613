/*
 * Builds a display tree for the flow instance whose id is stored in the session under
 * "adm.ti.fiid". It loads the instance row from FI_FLOW, resolves the flow definition from its
 * domain and flowid, and makes that definition the root node. It then adds one child per task, in
 * definition order. Each child is coloured by the matching FI_TASK instance row. getPreviousTasks
 * supplies the predecessor suffix that is appended to each task name.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

import java.util.List;

public class TaskInstTreeFactory extends TreeFactory {

    /**
     * Prefixed to every task node id, so the task ids take a form apart from the bare flow id used
     * by the root node.
     */
    private static final String PREFIX_TASK = "t";
    
    private static final String ICON_FLOW = "/domain/adm/flow/d/flow/flow.png";
    private static final String ICON_TASK_PATH = "/domain/adm/flow/d/task/";
    private static final String ICON_START = "/domain/adm/flow/d/task/start.png";

    private static final String FLOW = "select * from FI_FLOW where fiid=?";
    /**
     * Rows are sorted by taskid and then by tiid, highest first. If findRow returns the first
     * match, the lookup below gets the latest instance of each task.
     */
    private static final String TASKS = "select * from FI_TASK where fiid=? order by taskid,tiid desc";

    public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
        String flowInstId = ac.getSessionAttribute("adm.ti.fiid", null);
        // With no instance id in the session, or an id with no FI_FLOW row (checked next), the
        // result is null rather than an empty root.
        if (Checker.isEmpty(flowInstId)) {
            return null;
        }
        DB db = DBFactory.getDB();
        MapList flowList = db.query(FLOW, flowInstId, 13);
        if (Checker.isEmpty(flowList)) {
            return null;
        }
        Row flowRow = flowList.getRow(0);
        String domain = flowRow.get("domain");
        String flowId = flowRow.get("flowid");
        FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
        Tree flowTree = new Tree();
        flowTree.setId(flow.getFlowId());
        flowTree.setName(flow.getFlowName(ac));
        flowTree.setIcon(ICON_FLOW);

        MapList taskInsts = db.query(TASKS, flowInstId, 13);
        List<TaskMeta> tasks = flow.getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            TaskMeta task = tasks.get(i);
            String taskId = task.getTaskId();
            Tree taskTree = new Tree();
            taskTree.setId(PREFIX_TASK + task.getTaskId());
            taskTree.setName(taskId + " " + task.getTaskName(ac) + getPreviousTasks(task));
            // Only task "1" gets the start icon. Every other task's icon file is named after its
            // type, e.g. type 5 gives ".../d/task/5.png".
            if ("1".equals(taskId)) {
                taskTree.setIcon(ICON_START);
            } else {
                taskTree.setIcon(ICON_TASK_PATH + task.getType() + ".png");
            }
            // Type 999 has no per-task row check: it stays grey until the flow row has a
            // flowfinishtime, then turns blue.
            if (task.getType() == 999) {
                if (Checker.isEmpty(flowRow.get("flowfinishtime"))) {
                    taskTree.setAttribute("style='color:#aaa;'");
                } else {
                    taskTree.setAttribute("style='color:blue;'");
                }
            } else {
                // Tasks with no instance row are grey. Status "0" is red, "2" is yellow, and any
                // other status is blue.
                Row taskRow = taskInsts.findRow("taskid", taskId);
                if (taskRow == null) {
                    taskTree.setAttribute("style='color:#aaa;'");
                } else if ("0".equals(taskRow.get("taskstatus"))) {
                    taskTree.setAttribute("style='color:red;'");
                } else if ("2".equals(taskRow.get("taskstatus"))) {
                    taskTree.setAttribute("style='color:yellow;'");
                } else {
                    taskTree.setAttribute("style='color:blue;'");
                    // Only a blue node of type 2 gets a click action. Its URL is built from the
                    // flow's unit id, "s", the flow instance id and the tiid of the matched row.
                    if (task.getType() == 2) {
                        String tiid = taskRow.get("tiid");
                        taskTree.setAction(FlowLinkUI.getUrl(domain, flow.getUnitId(), "s", flowInstId, tiid));
                    }
                }
            }
            flowTree.add(taskTree);
        }
        return flowTree;
    }

    /**
     * Produces the predecessor suffix for a node name, e.g. predecessors ["2","3"] give " <- 2,3",
     * so task "4" named "Approve" shows as "4 Approve <- 2,3". A task with no predecessors gets
     * "".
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
}
