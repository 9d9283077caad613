/*
 * Saves a flow agent and replaces its flow and user links. The inherited action runs first; the
 * key of the first FS_AGENT row is then used to delete all existing FS_AGENT_FLOW and
 * FS_AGENT_USER rows. Those rows are rebuilt from the comma-separated form parameters, so the
 * stored set always equals what the form posted.
 */
package com.ixrevo.adm.flow.agent;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

/**
 * 保存流程代理信息。
 */
public class SaveFlowAgentAction extends DefaultAction {
  private static final String DELETE_FLOW = "delete from FS_AGENT_FLOW where id=?";
  private static final String DELETE_USER = "delete from FS_AGENT_USER where id=?";

  public void doAction(DB db, ActionContext ac) throws Exception {
    super.doAction(db, ac);
    TableRow tr = ac.getTable("FS_AGENT").getRows().get(0);
    // An inserted row has only a new value for id, while an updated row is keyed by its old value.
    String id = tr.isInsertRow()?tr.getValue("id"):tr.getOldValue("id");

    // Deleting before inserting makes a resave idempotent; an empty parameter leaves the agent
    // with no links of that kind.
    db.execute(DELETE_FLOW, id, 13);
    db.execute(DELETE_USER, id, 13);

    String[] flows = StringUtil.split(ac.getRequestParameter("flow_agent.form.flows"), ",");
    if (!Checker.isEmpty(flows)) {
      Table table = new Table("adm", "FS_AGENT_FLOW");
      for (int i = 0; i < flows.length; i++) {
        // Splits at the first dot, so "adm.a.b" stores domain "adm" and flowid "a.b"; an entry
        // without a dot makes indexOf return -1 and substring throw.
        int index = flows[i].indexOf(".");
        String domain = flows[i].substring(0, index);
        String flowId = flows[i].substring(index + 1);

        tr = table.addInsertRow();
        tr.setValue("id", id);
        tr.setValue("domain", domain);
        tr.setValue("flowid", flowId);
      }
      db.save(table);
    }

    String[] users = StringUtil.split(ac.getRequestParameter("flow_agent.form.users"), ",");
    if (!Checker.isEmpty(users)) {
      Table table = new Table("adm", "FS_AGENT_USER");
      for (int i = 0; i < users.length; i++) {
        tr = table.addInsertRow();
        tr.setValue("id", id);
        tr.setValue("userid", users[i]);
      }
      db.save(table);
    }
  }
}
