/*
 * Fills the admin form for reassigning a task instance's executors. Non-admin users get a refusal
 * string before anything is read. Otherwise the task instance id is taken from the request or the
 * session key, and the same task/flow/caller join as JumpUI locates the row. The hidden keys,
 * current executor names and task name are then set as defaults. An empty id or no matching row
 * renders the unit unfilled.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.flow.FlowPower;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class ResetExecutorUI implements UnitInterceptor {
    private static final String KEY = "com.ixrevo.adm.flow.inst.ResetExecutorUI.tiid";
    private static final String TASK_SQL = "select t1.*,t2.caller,t2.state,"
            + "t2.domain,t2.flowid,t3.postid from FI_TASK t1, "
            + "FI_FLOW t2,AUSER t3 where t1.fiid=t2.fiid and "
            + "t2.caller=t3.userid and t1.tiid=?";
            
    public String intercept(ActionContext ac, Unit unit) throws Exception {
    	User user = ac.getVisitor().getUser();
    	if (!FlowPower.isAdmin(user)) 
    		return "对不起，您没有权限";
    	
        String taskInstId = ActionContextHelper.getRequest2Session(ac, "tiid", KEY, null);
        if(Checker.isEmpty(taskInstId))
        	return unit.write(ac);
        
        DB db = DBFactory.getDB();
        
        MapList flow = db.query(TASK_SQL, taskInstId, 13);
        if(Checker.isEmpty(flow)) 
        	return unit.write(ac);
        
        Row row = flow.getRow(0);
        String taskId = row.get("taskid");
        String domain = row.get("domain");
        String flowId = row.get("flowid");
        
        FlowMeta flowMeta = FlowMetaFactory.getFlowMeta(domain, flowId);

        unit.getElement("tiid").setDefaultValue(taskInstId);
        unit.getElement("domain").setDefaultValue(domain);
        unit.getElement("flowid").setDefaultValue(flowId);
        // oldusers shows who currently holds the task, read by task instance id through FlowPower.
        unit.getElement("oldusers").setDefaultValue(FlowPower.getExecutorNames(db, taskInstId));

        TaskMeta task = flowMeta.getTaskMeta(taskId);
        // The task name is set only when the task id is found in the flow definition; otherwise
        // the field keeps its own default.
        if (task != null)
        	unit.getElement("taskname").setDefaultValue(task.getTaskName(ac));
        return unit.write(ac);
    }
}
