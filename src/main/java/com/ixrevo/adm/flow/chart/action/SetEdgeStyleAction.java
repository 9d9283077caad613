/*
 * Stores the chart's edge style for a flow in the i7 column of FLOW; the inherited doAction then
 * clears the cached flow so the new style is used.
 */
package com.ixrevo.adm.flow.chart.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;

/**
 * 设置工作流边线的类型。
 */
public class SetEdgeStyleAction extends SaveFlowChartLayoutAction {
  private static final String UPDATE = "update FLOW set i7=? where fid=?";
  private static final int[] UPDATE_TYPES = new int[]{12, 2};

  protected void doGraph(DB db, ActionContext ac, String flowId) throws Exception {
    String style = ac.getRequestParameter("style");
    String[] values = new String[]{style, flowId};
    db.execute(UPDATE, values, UPDATE_TYPES);
  }
}
