/*
 * Deletes one connecting line from a flow chart. The composite id decides whether the row is
 * removed from FLOW_ACTION or FLOW_SPLIT, and the inherited doAction clears the flow cache
 * afterwards.
 */
package com.ixrevo.adm.flow.chart.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.StringUtil;

/**
 * 删除连线。
 */
public class DeleteLineAction extends SaveFlowChartLayoutAction {
  private static final String ACTION = "delete from FLOW_ACTION where fid=? and tid=? and eid=?";
  private static final int[] ACTION_TYPES = new int[]{2, 12, 2};

  private static final String SPLIT = "delete from FLOW_SPLIT where fid=? and tid=? and sid=?";
  private static final int[] SPLIT_TYPES = new int[]{2, 12, 12};

  protected void doGraph(DB db, ActionContext ac, String flowId) throws Exception {
    // id 的格式：类型_源任务_动作或分支编号，类型 "m" 表示动作连线
    String[] id = StringUtil.split(ac.getRequestParameter("id"), "_");
    // "m_20_3" deletes the FLOW_ACTION row with tid 20 and eid 3, while "s_20_3" deletes
    // FLOW_SPLIT sid 3; fewer than three parts throws an index error.
    String[] values = new String[]{flowId, id[1], id[2]};

    if (id[0].equals("m"))
      db.execute(ACTION, values, ACTION_TYPES);
    else
      db.execute(SPLIT, values, SPLIT_TYPES);
  }
}
