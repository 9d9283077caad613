/*
 * Decorates the flow agent list. For every row it adds comma-joined flow and user summaries read
 * from FS_AGENT_FLOW and FS_AGENT_USER. It also marks the agent_name cell with the "invalid" CSS
 * class depending on the valid flag and the date range. The static helpers are shared with
 * FlowAgentFormUI, and each opens its own query per call, so the list issues two queries per row.
 */
package com.ixrevo.adm.flow.agent;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DateUtil;

/**
 * 流程代理列表。
 */
public class FlowAgentUI implements UnitInterceptor {
  private static final String FLOW = "select domain,flowid from FS_AGENT_FLOW where id=?";
  /**
   * Joins AUSER so a display name can replace the bare user id; agent users with no matching AUSER
   * row drop out of the result.
   */
  private static final String USER = "select t1.userid,t2.username from FS_AGENT_USER t1,AUSER t2 where t1.userid=t2.userid and t1.id=?";

  public String intercept(ActionContext ac, Unit unit) throws Exception {
    MapList data = unit.getData();
    if (!Checker.isEmpty(data)) {
      DB db = DBFactory.getDB();

      for (int i = 0; i < data.size(); i++) {
        Row row = data.getRow(i);
        String id = row.get("id");

        data.put(i, "flow", getFlows(db, id));
        data.put(i, "user", getUsers(db, id));

        // 设置代理信息是否有效
        boolean valid = "1".equals(row.get("valid"));

        String currentDate = DateUtil.getCurrentDate();
        String begin = row.get("begin_date");
        String end = row.get("end_date");

        // The cell is styled "invalid" when valid is not exactly "1", or when either
        // DateUtil.isGreater comparison of today's date against begin_date or end_date holds.
        if (!valid || DateUtil.isGreater(currentDate, begin) || DateUtil.isGreater(end, currentDate)) {
          unit.getElement("agent_name").setTdCss(i, "invalid");
        }
      }
    }
    return unit.write(ac);
  }

  /**
   * Produces "domain.flowid" entries joined by commas with no trailing comma; for example, rows
   * (adm, 10) and (adm, 20) give "adm.10,adm.20", and no rows give "".
   */
  protected static String getFlows(DB db, String id) throws Exception {
    MapList list = db.query(FLOW, id, 13);
    StringBuffer flows = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      Row row = list.getRow(i);
      String domain = row.get("domain");
      String flowId = row.get("flowid");
      flows.append(domain + "." + flowId);
      if (i < list.size() - 1) {
        flows.append(",");
      }
    }
    return flows.toString();
  }

  /**
   * Falls back to the user id when the joined username is empty, so every user row contributes one
   * entry.
   */
  protected static String getUsers(DB db, String id) throws Exception {
    MapList list = db.query(USER, id, 13);
    StringBuffer users = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      Row row = list.getRow(i);
      String userName = row.get("username");
      if (Checker.isEmpty(userName)) {
        users.append(row.get("userid"));
      } else {
        users.append(userName);
      }

      if (i < list.size() - 1) {
        users.append(",");
      }
    }
    return users.toString();
  }

  /**
   * Same query as getUsers but emits only user ids, so its order matches the names list entry for
   * entry.
   */
  protected static String getUserIds(DB db, String id) throws Exception {
    MapList list = db.query(USER, id, 13);
    StringBuffer users = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      Row row = list.getRow(i);
      users.append(row.get("userid"));
      if (i < list.size() - 1) {
        users.append(",");
      }
    }
    return users.toString();
  }
}
