/*
 * Adds a task to a flow from the chart editor. It picks the next task id, stores the posted
 * position and size in i3 to i6, and records the task type. These are the same columns
 * SaveFlowChartLayoutAction updates when the layout is saved.
 */
package com.ixrevo.adm.flow.chart.action;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;

/**
 * 增加任务。
 */
public class AddTaskAction extends SaveFlowChartLayoutAction {
  /**
   * tid 999 is left out of the maximum, so it does not affect the spacing of ordinary ids.
   */
  private static final String TASK_ID = "select max(tid) from FLOW_TASK where fid=? and tid!=999";

  protected void doGraph(DB db, ActionContext ac, String flowId) throws Exception {
    MapList list = db.query(TASK_ID, flowId, 2);
    // New ids step by 10 from the current maximum; with a maximum of 30 the new task gets 40, and
    // 0 is the default passed to getInt.
    int taskId = list.getRow(0).getInt(0, 0) + 10;
    int type = ac.getRequestParameterInt("type", 2);

    Table table = new Table("adm", "FLOW_TASK");
    TableRow tr = table.addInsertRow();
    tr.setValue("fid", flowId);
    tr.setValue("tid", taskId);

    tr.setValue("i3", ac.getRequestParameter("x"));
    tr.setValue("i4", ac.getRequestParameter("y"));
    tr.setValue("i5", ac.getRequestParameter("width"));
    tr.setValue("i6", ac.getRequestParameter("height"));

    tr.setValue("ttype", type);
    // Only tasks of type 2 get t set to "0".
    if (type == 2)
      tr.setValue("t", "0");
    
    db.save(table);
  }
}
