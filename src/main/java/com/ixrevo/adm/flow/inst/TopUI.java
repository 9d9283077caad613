/*
 * Prepares the header unit of a flow instance page before rendering it. When the context holds a
 * flow instance id, it fills "flowstatus" from FI_FLOW. It then either links "flowchart" to the
 * monitor page or removes it, depending on configuration, and queries the handled task steps.
 * getExecutors joins those steps into an executor chain for the "executors" element. That element
 * is removed when there are no steps.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowContextUtil;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.List;

public class TopUI implements UnitInterceptor {

    private static final String FLOW = "select flowstatus from FI_FLOW where fiid=? ";
    /**
     * Selects instance tasks with taskstatus 1 and direction 1 or 3, joined to AUSER through the
     * editor column. Ordering by tiid fixes the left-to-right order of the executor chain.
     */
    private static final String DONE = "select t1.tiid,t1.direction,t2.userid,t2.username from FI_TASK t1,AUSER t2 where t1.editor=t2.userid and t1.fiid=? and t1.taskstatus=1 and (t1.direction=1 or t1.direction=3) order by t1.tiid";

    public String intercept(ActionContext ac, Unit unit) throws Exception {
        MapList list = null;
        String flowInstId = FlowContextUtil.getFlowInstId(ac);
        if (!Checker.isEmpty(flowInstId)) {
            DB db = DBFactory.getDB();
            MapList flowData = db.query(FLOW, flowInstId, 13);
            if (!Checker.isEmpty(flowData)) {
                String flowStatus = flowData.getRow(0).get(0);
                unit.getElement("flowstatus").setDefaultValue(flowStatus);
            }
            list = db.query(DONE, flowInstId, 13);

            if (AppConfig.isFlowChartEnabled()) {
                unit.getElement("flowchart").setLink("/adm/flowchart.monitor.do?fiid=" + flowInstId);
            } else {
                // Without the flowchart element the unit is switched to 2 columns.
                unit.removeElement("flowchart");
                unit.setColumn(2);
            }
        }
        // list is still null when there is no flow instance id, so that case also removes the
        // executors element.
        if (Checker.isEmpty(list)) {
            unit.removeElement("executors");
        } else {
            unit.getElement("executors").setDefaultValue(getExecutors(list));
        }
        return unit.write(ac);
    }

    /**
     * Joins rows with "->". A step with direction 3 is wrapped in a span of class FLB, and an
     * empty username falls back to the user id. For example, rows (u1, direction 1) and (u2,
     * direction 3) give "u1-><span class="FLB">u2</span>".
     */
    private String getExecutors(MapList list) {
        StringBuffer executors = new StringBuffer();
        List<String> users = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            Row row = list.getRow(i);
            String userId = row.get("userid");
            users.add(userId);

            String userName = row.get("username");
            if (Checker.isEmpty(userName)) {
                userName = userId;
            }
            // users grows by one per row, so the separator goes before every entry except the
            // first.
            if (users.size() > 1) {
                executors.append("->");
            }
            if (row.getInt("direction", 1) == 3) {// back
                executors.append("<span class=\"").append("FLB").append("\">").append(userName).append("</span>");
            } else {
                executors.append(userName);
            }
        }
        return executors.toString();
    }

}
