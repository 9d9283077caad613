/*
 * Base action for the flow chart editor. doAction reads fid, delegates the edit to doGraph, and
 * then clears FlowCache for the action's domain and that flow, so every subclass edit is followed
 * by cache invalidation. The default doGraph saves dragged task positions and sizes.
 */
package com.ixrevo.adm.flow.chart.action;

import com.ixrevo.adm.flow.FlowDomainAction;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.StringUtil;

/**
 * 保存工作流的布局。这很简单，直接储存到数据库。
 */
public class SaveFlowChartLayoutAction extends FlowDomainAction {
  private static final String SQL = "update FLOW_TASK set i3=?,i4=?,i5=?,i6=? where fid=? and tid=?";
  private static final int[] TYPES = new int[]{12, 12, 12, 12, 2, 12};

  public void doAction(DB db, ActionContext ac) throws Exception {
    String flowId = ac.getRequestParameter("fid");
    doGraph(db, ac, flowId);

    // Runs after doGraph, so a failed edit throws before the cache is cleared.
    FlowCache.clear(domain, flowId);
  }

  protected void doGraph(DB db, ActionContext ac, String flowId) throws Exception{
    String[] taskId = StringUtil.split(ac.getRequestParameter("taskid"), ",");
    String[] x = StringUtil.split(ac.getRequestParameter("x"), ",");
    String[] y = StringUtil.split(ac.getRequestParameter("y"), ",");
    String[] width = StringUtil.split(ac.getRequestParameter("width"), ",");
    String[] height = StringUtil.split(ac.getRequestParameter("height"), ",");

    // The lists are matched by index and driven by the length of x; taskid, y, width and height
    // need at least as many entries, or an index error is thrown.
    for (int i = 0; i < x.length; i++) {
      String[] values = new String[]{x[i], y[i], width[i], height[i], flowId, taskId[i]};
      db.execute(SQL, values, TYPES);
    }
  }
}
