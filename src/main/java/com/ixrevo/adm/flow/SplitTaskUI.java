/*
 * Prepares the split-task editing unit before it is written out, in the same way as ManualTaskUI.
 * Option lists for the nested splits and joins units come from the flow meta and TaskUtil. In edit
 * mode with no attached data, the task, split and join rows are loaded from the domain database
 * for the tid, which comes from the request with SaveTaskAction.KEY as the session key.
 * Non-Developer users get a restricted form, and i15 is removed when the "msg" domain is not
 * valid.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.flow.meta.var.VarMeta;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.Developer;
import com.ixrevo.util.Checker;
import com.ixrevo.view.enumeration.EnumerationFactory;

import java.util.List;

public class SplitTaskUI implements UnitInterceptor {
	private static final String SQL_TASK = "select * from FLOW_TASK where fid=? and tid=?";
	private static final String SQL_SPLITS = "select * from FLOW_SPLIT where fid=? and tid=? order by sid";
	private static final String SQL_JOINS = "select * from FLOW_JOIN where fid=? and tid=? order by prevtid";

	/**
	 * Binds (fid, tid): fid as text, tid as a number.
	 */
	private static final int[] TYPES = new int[] { 2, 12 };

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		boolean add = "a".equals(unit.getShowMode());

		String domain = FlowDomainUtil.getDomain(ac);
		String flowId = FlowDomainUtil.getFlowId(ac);
		unit.getElement("fid").setDefaultValue(flowId);

		FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);

		// In add mode ("a") taskId stays "", and the database load below is skipped.
		String taskId = "";
		if (!add) {
			taskId = ActionContextHelper.getRequest2Session(ac, "tid", SaveTaskAction.KEY, "");
		}

		Unit splits = (Unit) unit.getElement("splits").getObject();

		// The "d" condition options are the flow's variables, led by an empty "no condition"
		// entry.
		splits.getElement("d").setObject(getVars(flow));

		splits.getElement("to_tid").setObject(TaskUtil.getToTasks(ac, flow, taskId));
		// i4 here takes the same return-to task list that ManualTaskUI puts on skip_to_tid.
		splits.getElement("i4").setObject(TaskUtil.getReturnToTasks(ac, flow));

		String enumId = flow.getBusinessStatusEnumerationId();
		if (!Checker.isEmpty(enumId)) {
			splits.getElement("v2").setObject(EnumerationFactory.getEnumeration(ac, domain, enumId));
		} else {
			// Without a business status enumeration, v2 is removed rather than left with no
			// options.
			splits.removeElement("v2");
		}

		Unit joins = (Unit) unit.getElement("joins").getObject();
		joins.getElement("prevtid").setObject(TaskUtil.getPrevTasks(ac, flow, taskId));

		// Data already attached to the unit is kept; the three queries run only when none is
		// present.
		if (!add && unit.getData() == null) {
			DB db = DBHelper.getDomainDB(domain);
			String[] values = new String[] { flowId, taskId };
			unit.setData(db.query(SQL_TASK, values, TYPES));
			splits.setData(db.query(SQL_SPLITS, values, TYPES));
			joins.setData(db.query(SQL_JOINS, values, TYPES));
		}

		if (!(ac.getVisitor().getUser() instanceof Developer)) {
			limit(unit, splits);
		}

		if (!DomainsSettings.isValidDomain("msg")) {
			unit.removeElement("i15");
		}

		return unit.write(ac);
	}

	/**
	 * Gives tid show mode 4, removes group j and the splits add/remove buttons, and puts show mode
	 * 4 on five split columns.
	 */
	private void limit(Unit unit, Unit splits) {
		unit.getElement("tid").setShowMode(4);
		unit.removeGroup("j");

		splits.removeElement("add");
		splits.removeElement("remove");

		splits.getElement("sid").setShowMode(4);
		splits.getElement("d").setShowMode(4);
		splits.getElement("i5").setShowMode(4);
		splits.getElement("to_tid").setShowMode(4);
		splits.getElement("i4").setShowMode(4);
	}

	/**
	 * Row 0 is always the empty-value entry, and non-dev variables follow from index 1. E.g. with
	 * vars a (dev) and b, the rows are "" then b at index 1.
	 */
	private MapList getVars(FlowMeta flow) {
		MapList vars = new MapList();
		vars.put(0, "value", "");
		vars.put(0, "name", "-无条件-");

		int index = 1;
		List<VarMeta> varList = flow.getVars();
		for (int i = 0; i < varList.size(); i++) {
			VarMeta var = varList.get(i);
			if (var.isDev()) { // 开发专用变量, 不显示给用户
				continue;
			}

			vars.put(index, "value", var.getId());
			vars.put(index, "name", var.getName());
			index++;
		}

		return vars;
	}
}
