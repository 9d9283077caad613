/*
 * Rewrites each row of a notice log list before rendering. The users column is replaced by names
 * from UserUtil. When the row's domain and flowid resolve to a flow definition, a flow column is
 * set to the flow name, a slash and the row's flowcontent. Rows whose flow is not found get no
 * flow value.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.UserUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;

public class NoticeLogUI implements UnitInterceptor {
    public String intercept(ActionContext ac, Unit unit) throws Exception {
        DB db = DBFactory.getDB();
        
        MapList data = unit.getData();
        for (int i = 0; i < data.size(); i++) {
            Row row = data.getRow(i);
            String users = row.get("users");
            data.put(i, "users", UserUtil.getUserNames(db, users));
            
            String domain = row.get("domain");
            String flowId = row.get("flowid");
            FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
            if (flow != null) {
            	String content = row.get("flowcontent");
                data.put(i, "flow", flow.getFlowName(ac) + " / " + content);
            }
        }
        
        return unit.write(ac);
    }

}
