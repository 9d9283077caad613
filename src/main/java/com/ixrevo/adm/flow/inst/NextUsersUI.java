/*
 * Builds the executor picker for the next task of a flow. intercept resolves the flow definition
 * and next task id from parameters remembered in the session, and rejects unusable tasks with a
 * message string. It then asks the manual task for its candidate user ids and loads their user and
 * org rows. Finally it trims the query and list sub-units and filters the rows by the saved query
 * form. The static helpers are shared with NextUsersAjaxAction, so both see the same candidates
 * for the same request.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.IxreVo;
import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.User;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.unit.UnitComponent;

import java.util.List;

public class NextUsersUI implements UnitInterceptor {
    /**
     * Fetches the flow instance's caller and that caller's postid, the inputs getUsers needs to
     * resolve candidates.
     */
    private static final String CALLER = "select t1.caller,t2.postid from "
            + "FI_FLOW t1,AUSER t2 where t1.caller=t2.userid and t1.fiid=?";
    /**
     * Left open: getNextUsers appends the quoted id list, the closing parenthesis and the order
     * by.
     */
    private static final String USERS = "select t1.userid,t1.username,t1.orgid,"
            + "t2.orgname from AUSER t1,AORG t2 where "
            + "t1.orgid=t2.orgid and t1.userid in (";

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        FlowMeta flowMeta = getFlowMeta(ac);
        String nextTaskId = getNextTaskId(ac, flowMeta);
        if ("999".equals(nextTaskId)) 
            return "结束任务（999）不能选择执行人！";

        TaskMeta nextTask = flowMeta.getTaskMeta(nextTaskId);
        if (nextTask == null)
            return "指定的任务（" + nextTaskId + "）不存在！";
        
        if (!(nextTask instanceof ManualTaskMeta)) {
            return "指定的任务（" + nextTaskId + "）不是人工任务！";
        }

        MapList data = getNextUsers(ac, nextTask);
        if (Checker.isEmpty(data)) 
            return "无法获得下一任务" + nextTaskId + "的执行人！";

        Unit queryUnit = (Unit)unit.getElement("query").getObject();
        // select=1 keeps the select button and drops submit; any other value drops select instead.
        if ("1".equals(get(ac, "select"))) 
            queryUnit.removeElement("submit");
        else
            queryUnit.removeElement("select");

        Unit listUnit = (Unit)unit.getElement("list").getObject();
        // Together type 1 keeps the up and selected elements, sets select mode 0 and blanks the
        // org filter. Other types remove those two elements and switch to mode 1 only when multi
        // is "0".
        if (((ManualTaskMeta) nextTask).getTogetherType() == 1) {
            listUnit.setListSelectMode(0);
            queryUnit.getElement("orgid").setHtml(""); 
        } else {
            listUnit.removeElement("up");
            listUnit.removeElement("selected");
            String multi = get(ac, "multi");
            if ("0".equals(multi))
                listUnit.setListSelectMode(1);
        }
        
        setNextUsers(ac, listUnit, nextTask, data);
        
        return unit.write(ac);
    }

    /**
     * Filters in place. A row is dropped when a non-empty userid or username filter is not a
     * substring of its value, or when a non-empty orgid filter differs exactly; only the first
     * failing test counts. Removing at i and then decrementing keeps the next row from being
     * skipped.
     */
    public void setNextUsers(ActionContext ac, Unit unit, TaskMeta nextTask, MapList data) throws Exception {
        unit.setTitle(LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.FLOW_NEXT_USERS_TITLE, 
        		new String[]{nextTask.getTaskName(ac)}));
        
        Row queryRow = IxreVo.getQueryRow(ac, "adm", "flow.nextusers.query");
        if (queryRow != null) {
            String userId = queryRow.get("userid");
            String userName = queryRow.get("username");
            String orgId = queryRow.get("orgid");
            for (int i=0; i<data.size(); i++) {
                Row user = data.getRow(i);
                if (!Checker.isEmpty(userId) 
                        && user.get("userid").indexOf(userId) < 0)
                    data.removeRow(i--);
                else if (!Checker.isEmpty(userName) 
                        && user.get("username").indexOf(userName) < 0)
                    data.removeRow(i--);
                else if (!Checker.isEmpty(orgId)
                        && !orgId.equals(user.get("orgid")))
                    data.removeRow(i--);
            }
        }
        
        unit.setData(data);
        // Above 12 rows the grid width is set to 183, so the unit must be a UnitComponent here.
        if (data.size() > 12)
            ((UnitComponent) unit).setGridWidth(183);  
    }

    protected static FlowMeta getFlowMeta(ActionContext ac) {
        String domain = get(ac, "domain");
        String flowId = get(ac, "flowid");
        return FlowMetaFactory.getFlowMeta(domain, flowId);
    }
    
    /**
     * An explicit nexttaskid wins. Otherwise the id is the target of the chosen action on the
     * current task, which then has to be a ManualTaskMeta that has that action.
     */
    protected static String getNextTaskId(ActionContext ac, FlowMeta flowMeta) {
        String nextTaskId = get(ac, "nexttaskid");
        if (Checker.isEmpty(nextTaskId)) {
            String taskId = get(ac, "taskid");
            String actionId = get(ac, "actionid");
            ManualTaskMeta task = (ManualTaskMeta) flowMeta.getTaskMeta(taskId);
            nextTaskId = task.getAction(actionId).getNextTaskId();
        }
        
        return nextTaskId;
    }

    protected static MapList getNextUsers(ActionContext ac, TaskMeta nextTask) throws Exception {
        DB db = DBFactory.getDB();
        String flowInstId = get(ac, "fiid");
        String caller;
        String callerPostId;
        // Without a flow instance id, the current user stands in as caller and "-1" is passed as
        // the instance id.
        if (Checker.isEmpty(flowInstId)) {
            User user = ac.getVisitor().getUser();
            caller = user.getId();
            callerPostId = user.get("postid");
            flowInstId = "-1";
        } else {
            MapList callerMapList = db.query(CALLER, flowInstId, 13);
            Row row = callerMapList.getRow(0);
            caller = row.get("caller");
            callerPostId = row.get("postid");
        }
        
        List<String> users = ((ManualTaskMeta) nextTask).getUsers(db, ac, flowInstId, caller, callerPostId);
        if (Checker.isEmpty(users))
            return new MapList();

        // Each id is wrapped in single quotes and joined by commas, the last one followed by ")".
        // Example: ids a and b give 'a','b').
        StringBuffer usersStr = new StringBuffer();
        for (int i = 0; i < users.size(); i++) {
            usersStr.append("'");
            usersStr.append(users.get(i));
            usersStr.append("'");
            usersStr.append(i < users.size() - 1 ? "," : ")");
        }
        
        return db.query(USERS + usersStr + " order by t1.postid,t1.o,t1." +
                "userid");
    }

    /**
     * Each key is read from the request or else from a session entry named after this class plus
     * the key, so later requests that omit a parameter reuse the earlier value.
     */
    private static String get(ActionContext ac, String key) {
        return ActionContextHelper.getRequest2Session(ac, key, NextUsersUI.class.getName() + "." + key, null);
    }
}
