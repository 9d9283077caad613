/*
 * Answers an ajax check using the same request/session lookups as NextUsersUI. It sends the html
 * "1" only when the next task is a manual task with exactly one candidate user; in every other
 * case it sends an empty reply.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.Ajax;
import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.task.ManualTaskMeta;
import com.ixrevo.flow.meta.task.TaskMeta;
import com.ixrevo.support.Action;

public class NextUsersAjaxAction implements Action {
    
    public ActionContext execute(ActionContext ac) throws Exception {
        Ajax ajax = new Ajax(ac);
        
        FlowMeta flowMeta = NextUsersUI.getFlowMeta(ac);
        String nextTaskId = NextUsersUI.getNextTaskId(ac, flowMeta);
        // "999" is never looked up, matching NextUsersUI, where that id is refused as the end
        // task.
        if (!"999".equals(nextTaskId)) {
            TaskMeta nextTask = flowMeta.getTaskMeta(nextTaskId);
            if (nextTask != null && nextTask instanceof ManualTaskMeta) {
                MapList data = NextUsersUI.getNextUsers(ac, nextTask);
                if (data.size() == 1) {
                    ajax.addHtml("1");
                }
            }
        }
        
        ajax.send();

        return ac;
    }

}
