/*
 * Classifies each task of one flow instance as to-do, locked or done by reading the instance's
 * flow row and task rows from the database, for the chart that FlowChartTask colors and
 * FlowChartUtil renders. The constructor does all the work in one pass over the flow's task
 * metadata. It fills lists of task ids, plus maps keyed by task id that hold done-page URLs, done
 * action ids and manual-notice URLs. The public getters only read that state afterwards.
 * getHandTaskInsts can also be called on its own; it filters running task instances down to those
 * the current visitor may send a manual notice for.
 */
package com.ixrevo.adm.flow.chart.util;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowPower;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对一个流程实例的流转过程图进行初始化
 */
public class FlowChartInst {
    private static final String FLOW = "select * from FI_FLOW where fiid=?";

    /**
     * Ordering by tiid descending puts the newest instance of each task first, so a task that ran
     * more than once is judged by its latest run.
     */
    private static final String TASKS
        = "select * from FI_TASK where fiid=? order by taskid,tiid desc";

    /**
     * Owners of the task instances that directly preceded the given instance; a previous executor
     * may send a notice.
     */
    private static final String PREV_OWNER
        = "select owner from FI_OWNER where tiid in (select prevtiid from FI_TASK_PREV where tiid=?)";

    /**
     * Running instances (status 0) of one task in a running flow, each paired with the flow's
     * caller for the permission check.
     */
    private static final String HAND
        = "select t1.tiid,t2.caller from FI_TASK t1,FI_FLOW t2 "
            + "where t1.fiid=t2.fiid and t1.fiid=? and t1.taskid=? and t1.taskstatus=0 and t2.flowstatus=0";

    /**
     * Parameter types for HAND, one per bound value, in the same order as flowInstId and taskId.
     */
    private static final int[] HAND_TYPES = {13, 12};

    /**
      * 流程未处理的任务
      */
    private List<String> todoTasks = new ArrayList<String>();

    /**
     * 可以手工催办的任务的催办URL
     */
    private Map<String, String> noticeUrls = new HashMap<String, String>();

    /**
      * 被锁定的任务
      */
    private List<String> lockedTasks = new ArrayList<String>();

    /**
      * 流程已完成的任务
      */
    private List<String> doneTasks = new ArrayList<String>();

    /**
     * 已完成任务的单据URL记录
     */
    private Map<String, String> doneUrls = new HashMap<String, String>();

    /**
     * 已完成任务所执行的动作ID
     */
    private Map<String, String> doneActions = new HashMap<String, String>();

    /**
     * All state is built here; an exception from any query aborts construction, so no partly
     * filled instance is returned.
     */
    public FlowChartInst(ActionContext ac, FlowMeta flow, String flowInstId) throws Exception {
        String unitId = flow.getUnitId();
        DB db = DBFactory.getDB();
        // Expects the flow instance row to exist; its flowfinishtime decides whether the end task
        // counts as done.
        Row flowRow  = db.query(FLOW, flowInstId, 13).getRow(0);
        MapList taskInsts = db.query(TASKS, flowInstId, 13);

        List<TaskMeta> tasks = flow.getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            TaskMeta task = tasks.get(i);
            String taskId = task.getTaskId();
            // 999 为结束任务
            if (task.getType() == 999) {
                // The end task has no task row of its own, so it is marked done only once the
                // whole flow has a finish time.
                if (! Checker.isEmpty(flowRow.get("flowfinishtime"))) {
                    doneTasks.add(taskId);
                }
            } else {
                Row taskRow = taskInsts.findRow("taskid", taskId);
                // Tasks never reached in this instance get no state and later render gray.
                if (taskRow == null) {
                    continue;
                }
                String taskStatus = taskRow.get("taskstatus");
                // Status "0" is to-do and "2" is locked; any other status counts as done only when
                // a finish time is recorded, otherwise the task stays unclassified.
                if ("0".equals(taskStatus)) {
                    todoTasks.add(taskId);
                    // Any task reaching this cast must be a ManualTaskMeta, or a
                    // ClassCastException ends construction.
                    if (((ManualTaskMeta)task).isNotice()) {
                        MapList handTasks = getHandTaskInsts(db, ac, flowInstId, taskId);
                        // The notice URL is offered only when at least one running instance passes
                        // the visitor's permission filter, e.g.
                        // /adm/notice_hand.do?domain=d&flowid=f&flowinstid=F1&taskid=3.
                        if (! Checker.isEmpty(handTasks)) {
                            noticeUrls.put(taskId,
                                new StringBuilder("/adm/notice_hand.do?domain=")
                                    .append(flow.getDomain())
                                    .append("&flowid=")
                                    .append(flow.getFlowId())
                                    .append("&flowinstid=")
                                    .append(flowInstId)
                                    .append("&taskid=")
                                    .append(taskId)
                                    .toString());
                        }
                    }
                } else if ("2".equals(taskStatus)) {
                    lockedTasks.add(taskId);
                } else if (! Checker.isEmpty(taskRow.get("finishtime"))) {
                    doneTasks.add(taskId);
                    if (task instanceof ManualTaskMeta) {
                        // Only manual tasks get a link to the submitted form and an action id;
                        // FlowChartUtil.addLine uses the action id to relabel a done task's merged
                        // line.
                        doneUrls.put(taskId,
                                getDoneUrl(flow.getDomain(),
                                    unitId,
                                    "s",
                                    flowInstId,
                                    taskRow.get("tiid")));
                        doneActions.put(taskId, taskRow.get("actionid"));
                    }
                }
            }
        }
    }

    public String getDoneActionId(String taskId) {
        return doneActions.get(taskId);
    }

    public boolean isTodoTask(String taskId) {
        return todoTasks.contains(taskId);
    }

    public boolean isLockedTask(String taskId) {
        return lockedTasks.contains(taskId);
    }

    public boolean isDoneTask(String taskId) {
        return doneTasks.contains(taskId);
    }

    /**
     * Returns an empty string rather than null so the value can go straight into the chart script.
     */
    public String getDoneUrl(String taskId) {
        String url = doneUrls.get(taskId);
        return (url == null) ? "" : url;
    }

    public String getNoticeUrl(String taskId) {
        String url = noticeUrls.get(taskId);
        return (url == null) ? "" : url;
    }

    /**
     * Example: domain d, unitId u, showMode s, flowInstId F1 and taskInstId 7 give
     * /d/u.do?m=s&flowinstid=F1&taskinstid=7.
     */
    private String getDoneUrl(
        String domain,
        String unitId,
        String showMode,
        String flowInstId,
        String taskInstId) {
        return new StringBuilder("/")
            .append(domain)
            .append("/")
            .append(unitId)
            .append(".do?m=")
            .append(showMode)
            .append("&")
            .append("flowinstid")
            .append("=")
            .append(flowInstId)
            .append("&")
            .append("taskinstid")
            .append("=")
            .append(taskInstId)
            .toString();
    }

    /**
      * 选择目前正在执行的、当前用户可手工催办的任务实例
      */
    public static MapList getHandTaskInsts(DB db,
        ActionContext ac,
        String flowInstId,
        String taskId) throws Exception {
        // A row is kept when the visitor is a flow admin, is the flow's caller, or owned a task
        // instance directly before it.
        User user = ac.getVisitor().getUser();
        boolean isAdmin = FlowPower.isAdmin(user);
        String userId = user.getId();
        String[] values = {flowInstId, taskId};
        MapList list = db.query(HAND, values, HAND_TYPES);
        for (int i = 0; i < list.size(); i++) {
            Row row = list.getRow(i);
            String taskInstId = row.get("tiid");
            String caller  = row.get("caller");
            // The admin and caller tests come first, so PREV_OWNER is queried only for users who
            // pass neither.
            if (isAdmin || userId.equals(caller)
                || isPreviousExecutor(db, taskInstId, userId)) {
                continue;
            } else {
                // After row i is removed, the next row shifts into index i, so the index steps
                // back to check that row instead of skipping it.
                list.removeRow(i);
                --i;
            }
        }
        return list;
    }

    private static boolean isPreviousExecutor(DB db,
        String taskInstId,
        String userId) throws Exception {
        // True when any owner of a preceding instance equals userId.
        MapList list = db.query(PREV_OWNER, taskInstId, 13);
        if (list.findRow("owner", userId) != null) {
            return true;
        }
        return false;
    }
}
