/*
 * Sends a manual notice for one task of a flow instance. It passes the domain, flowid, flowinstid
 * and taskid request parameters unchanged to FlowNoticeUtil.handNotice.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.notice.FlowNoticeUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

// 发送工作流手动通知
public class HandNoticeAction extends DefaultAction {
    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
        String domain = ac.getRequestParameter("domain");
        String flowId = ac.getRequestParameter("flowid");

        String flowInstId = ac.getRequestParameter("flowinstid");
        String taskId = ac.getRequestParameter("taskid");

        FlowNoticeUtil.handNotice(db, ac, domain, flowId, flowInstId, taskId);
    }
}
