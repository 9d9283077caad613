/*
 * Connects two tasks on the flow chart editor. A source of type 2, which is the default, gets an
 * action row in FLOW_ACTION keyed by the posted actionid. Any other type gets a branch row in
 * FLOW_SPLIT with the next free sid. The inherited doAction then clears the flow cache.
 */
package com.ixrevo.adm.flow.chart.action;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

/**
 * 连接任务。
 */
public class AddLineAction extends SaveFlowChartLayoutAction {
  private static final String SPLIT_ID = "select max(sid) from FLOW_SPLIT where fid=? and tid=?";
  private static final int[] SPLIT_ID_TYPES = new int[]{2, 12};

  protected void doGraph(DB db, ActionContext ac, String flowId) throws Exception {
    String sourceTaskId = ac.getRequestParameter("source");
    String targetTaskId = ac.getRequestParameter("target");
    int sourceTaskType = ac.getRequestParameterInt("type", 2);

    // A missing type parameter falls back to 2, so the action branch is taken unless the client
    // sends another type.
    if (sourceTaskType == 2)
      addAction(db, ac, flowId, sourceTaskId, targetTaskId);
    else
      addCondition(db, flowId, sourceTaskId, targetTaskId);
  }

  private void addAction(DB db, ActionContext ac, String flowId, String sourceTaskId, String targetTaskId) throws Exception {
    String actionId = ac.getRequestParameter("actionid");

    Table table = new Table("adm", "FLOW_ACTION");
    TableRow tr = table.addInsertRow();
    tr.setValue("fid", flowId);
    tr.setValue("tid", sourceTaskId);
    tr.setValue("eid", actionId);
    // i5 is set to "1" the same way for both action and branch rows.
    tr.setValue("i5", "1");
    tr.setValue("to_tid", targetTaskId);
    db.save(table);
  }

  private void addCondition(DB db, String flowId, String sourceTaskId, String targetTaskId) throws Exception {
    Table table = new Table("adm", "FLOW_SPLIT");
    TableRow tr = table.addInsertRow();
    tr.setValue("fid", flowId);
    tr.setValue("tid", sourceTaskId);
    tr.setValue("sid", getSplitId(db, flowId, sourceTaskId));

    tr.setValue("i5", "1");
    tr.setValue("to_tid", targetTaskId);
    // The d column is stored as an empty string on new branch rows.
    tr.setValue("d", "");
    db.save(table);
  }

  /**
   * Numbers branches per source task as the current maximum sid plus one; existing sids 1 and 2
   * give 3, and an empty result gives 1.
   */
  private int getSplitId(DB db, String flowId, String taskId) throws Exception {
    String[] values = new String[]{flowId, taskId};
    MapList list = db.query(SPLIT_ID, values, SPLIT_ID_TYPES);
    if (Checker.isEmpty(list))
      return 1;

    return list.getRow(0).getInt(0, 0) + 1;
  }
}
