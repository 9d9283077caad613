/*
 * Restarts a flow instance through FlowUtil.restart, then redirects to the flow's unit through a
 * FlowLinkUI url built with mode "e" for the task instance the restart returned.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.FlowUtil;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class RestartFlowAction extends DefaultAction {
    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
        String flowInstId = ac.getRequestParameter("fiid");
        String domain = ac.getRequestParameter("domain");
        String flowId = ac.getRequestParameter("flowid");
        FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
        // The redirect needs the returned task instance id, so the url can only be built after the
        // restart.
        String taskInstId = FlowUtil.restart(db, ac, flow, flowInstId);
        
        String url = FlowLinkUI.getUrl(domain, flow.getUnitId(), "e", flowInstId, taskInstId);

        ac.getActionResult().setUrl(url);
    }
}
