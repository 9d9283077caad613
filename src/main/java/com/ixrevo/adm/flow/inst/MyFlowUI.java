package com.ixrevo.adm.flow.inst;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class MyFlowUI implements UnitInterceptor {
 
    public String intercept(ActionContext ac, Unit unit) throws Exception {
        MapList data = unit.getData();
        
        Element cancel = unit.getElement("cancel");
        Element jump = unit.getElement("jump");
        Element restart = unit.getElement("restart");

        User user = ac.getVisitor().getUser();
        String caller = user.getId();
        String callerPostId = user.get("postid");
        
        DB db = DBFactory.getDB();

        for (int i = 0; i < data.size(); i++) {
            Row row = data.getRow(i);
            int flowStatus = row.getInt("flowstatus", 0);
            // Rows with flowstatus 1, 2 or 4 lose cancel; a missing flowstatus counts as 0.
            if (4 == flowStatus || 1 == flowStatus || 2 == flowStatus) 
                cancel.setHtml(i, "");
            
            String domain = row.get("domain");
            String flowId = row.get("flowid");
            String flowInstId = row.get("fiid");
            
            FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
            if (jump != null) {
            	// Jump stays only when the status is 0, at least one jump target exists and the
            	// instance is not temp-saved. For a non-zero status the short-circuit skips both
            	// queries.
            	if (flowStatus != 0 || Checker.isEmpty(FlowInstUtil.getJumpTasks(db, ac, flow, flowInstId, caller, callerPostId))
            			|| FlowInstUtil.isTempSave(db,flowInstId)) {
            		jump.setHtml(i, "");
            	}
            }
            
            if (restart != null)
            	setRestart(restart, i, flow.getRestartType(), flowStatus);
            
            data.put(i, "todotasks", FlowInstUtil.getTodoTaskNames(db, ac, flow, flowInstId));
        }

        return unit.write(ac);
    }
    
    /**
     * Restart type 0 always hides the button, type 1 hides it while the status is 0, and type 2
     * hides it for any other status; other types leave it. Example: type 2 with status 4 clears
     * the row's html.
     */
    private void setRestart(Element restart, int index, int restartType, int flowStatus) {
        switch(restartType) {
        case 0:
        	restart.setHtml(index, "");
        	break;
        case 1:
        	if(flowStatus == 0) 
        		restart.setHtml(index, "");
        	break;
        case 2:
        	if(flowStatus != 0) 
        		restart.setHtml(index, "");
        	break;
        default:
        	break;
        }
    }
}
