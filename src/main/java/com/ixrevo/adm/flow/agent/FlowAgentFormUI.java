/*
 * Pre-fills the flow agent edit form before it is written. When the unit has data, the id of its
 * first row is used to load the agent's flows, user display names and user ids through
 * FlowAgentUI's static helpers. These go in as comma-separated defaults of the same shape that
 * SaveFlowAgentAction later splits.
 */
package com.ixrevo.adm.flow.agent;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * 流程代理的表单。
 */
public class FlowAgentFormUI implements UnitInterceptor {
  public String intercept(ActionContext ac, Unit unit) throws Exception {
    MapList data = unit.getData();
    if (!Checker.isEmpty(data)) {
      DB db = DBFactory.getDB();

      String id = data.getRow(0).get("id");

      // The flows element gets "domain.flowid" pairs, while usernames holds names for display and
      // users holds the raw ids that are actually posted back.
      unit.getElement("flows").setDefaultValue(FlowAgentUI.getFlows(db, id));
      unit.getElement("usernames").setDefaultValue(FlowAgentUI.getUsers(db, id));

      unit.getElement("users").setDefaultValue(FlowAgentUI.getUserIds(db, id));
    }
    return unit.write(ac);
  }
}
