/*
 * Prepares the manual-task editing unit before it is written out. The task id comes from the
 * request, with SaveTaskAction.KEY as the session key, and stays empty in add mode. Option lists
 * for the nested select, actions, executors and joins units are filled from the flow meta and
 * TaskUtil. When an existing task is shown without attached data, the task row and its related
 * rows are loaded from the domain database. The element option lists for the six task units are
 * built only after that load, because they read the unit ids from the loaded task row. Elements
 * are then removed or their show mode changed for the start task "1", for non-Developer users and
 * when the "msg" domain is not valid.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.UserUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.flow.meta.FlowMeta;
import com.ixrevo.flow.meta.FlowMetaFactory;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.Developer;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.component.HiddenElement;
import com.ixrevo.view.enumeration.EnumerationFactory;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

public class ManualTaskUI implements UnitInterceptor {
	private static final String DIRECTION_START = "direction_start";

	private static final String TASK = "select * from FLOW_TASK where fid=? and tid=?";
	private static final String EXECUTORS = "select * from FLOW_USER where fid=? and tid=? order by etype";
	private static final String ACTIONS = "select * from FLOW_ACTION where fid=? and tid=? order by eid";
	/**
	 * The third parameter i2 picks the element group: "0" for the flow unit's elements and "1" to
	 * "6" for the six task element units. ELEMENTS_TYPES binds fid as text and tid and i2 as
	 * numbers.
	 */
	private static final String FLOW_ELEMENTS = "select * from FLOW_ELEMENT where fid=? and tid=? and i2=? order by eid";
	private static final int[] ELEMENTS_TYPES = new int[] { 2, 12, 12 };

	private static final String SQL_JOINS = "select * from FLOW_JOIN where fid=? and tid=? order by prevtid";

	/**
	 * Binds (fid, tid) for the two-parameter queries: fid as text, tid as a number.
	 */
	private static final int[] TYPES = new int[] { 2, 12 };

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		// Show mode "a" means a new task: taskId stays "" and nothing is loaded from the database.
		boolean add = "a".equals(unit.getShowMode());

		String domain = FlowDomainUtil.getDomain(ac);
		String flowId = FlowDomainUtil.getFlowId(ac);
		unit.getElement("fid").setDefaultValue(flowId);

		String taskId = "";
		if (!add) {
			// SaveTaskAction stores the saved tid under this session key, so the page shown right
			// after a save resolves the same task.
			taskId = ActionContextHelper.getRequest2Session(ac, "tid", SaveTaskAction.KEY, "");
		}

		// Only tid "1" is the start task; in add mode taskId is "", so start is false.
		boolean start = "1".equals(taskId);

		FlowMeta flow = FlowMetaFactory.getFlowMeta(domain, flowId);
		UnitComponent flowUnit = UnitFactory.getUnitWithoutClone(domain, flow.getUnitId());

		// All seven element units are nested inside the "view" unit, so they are reached through
		// its elements rather than from the top-level unit.
		Unit taskView = (Unit) unit.getElement("view").getObject();
		Unit flowElements = (Unit) taskView.getElement("elements").getObject();
		Unit taskElements1 = (Unit) taskView.getElement("elements1").getObject();
		Unit taskElements2 = (Unit) taskView.getElement("elements2").getObject();
		Unit taskElements3 = (Unit) taskView.getElement("elements3").getObject();
		Unit taskElements4 = (Unit) taskView.getElement("elements4").getObject();
		Unit taskElements5 = (Unit) taskView.getElement("elements5").getObject();
		Unit taskElements6 = (Unit) taskView.getElement("elements6").getObject();

		Unit select = (Unit) unit.getElement("select").getObject();
		select.getElement("v8").setObject(TaskUtil.getSelectedNextTask(ac, flow, taskId));

		Unit actions = (Unit) unit.getElement("actions").getObject();
		// The "eid" options are only the flow unit's elements that are both actions and toolbar
		// elements (see getActionElements).
		actions.getElement("eid").setObject(getActionElements(ac, flowUnit));
		actions.getElement("to_tid").setObject(TaskUtil.getToTasks(ac, flow, taskId));
		actions.getElement("skip_to_tid").setObject(TaskUtil.getReturnToTasks(ac, flow));

		// When the flow has no business status enumeration, the v2 column is removed from the
		// actions unit instead of being left with no options.
		String enumId = flow.getBusinessStatusEnumerationId();
		if (!Checker.isEmpty(enumId)) {
			actions.getElement("v2").setObject(EnumerationFactory.getEnumeration(ac, domain, enumId));
		} else {
			actions.removeElement("v2");
		}

		Unit executors = (Unit) unit.getElement("executors").getObject();
		executors.getElement("ee_task").setObject(TaskUtil.getExecutorTasks(ac, flow, taskId));

		Unit joins = (Unit) unit.getElement("joins").getObject();
		joins.getElement("prevtid").setObject(TaskUtil.getPrevTasks(ac, flow, taskId));

		// The load runs only when data is absent, so data already attached to the unit is kept as
		// is.
		if (!add && unit.getData() == null) {
			DB db = DBHelper.getDomainDB(domain);
			String[] values = new String[] { flowId, taskId };
			// This one task result is set on unit, select and taskView, so all three show the same
			// FLOW_TASK row.
			MapList data = db.query(TASK, values, TYPES);
			unit.setData(data);
			select.setData(data);
			taskView.setData(data);

			// The seven queries differ only in the i2 value, "0" to "6", which picks the element
			// group for each unit.
			flowElements.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "0" }, ELEMENTS_TYPES));
			taskElements1.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "1" }, ELEMENTS_TYPES));
			taskElements2.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "2" }, ELEMENTS_TYPES));
			taskElements3.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "3" }, ELEMENTS_TYPES));
			taskElements4.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "4" }, ELEMENTS_TYPES));
			taskElements5.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "5" }, ELEMENTS_TYPES));
			taskElements6.setData(db.query(FLOW_ELEMENTS, new String[] { flowId, taskId, "6" }, ELEMENTS_TYPES));

			actions.setData(db.query(ACTIONS, values, TYPES));

			// The start task has no executors or joins: both units are removed or hidden further
			// down, so their rows are not queried.
			if (!start) {
				MapList executorData = db.query(EXECUTORS, values, TYPES);
				executors.setData(executorData);
				// Adds the ee_select and e_select display columns to the executor rows.
				initExecutorSelect(executorData);
				joins.setData(db.query(SQL_JOINS, values, TYPES));
			}
		}

		// This must follow the load block: getTaskElements reads columns u1 to u6 from row 0 of
		// unit.getData(), and in add mode, with no data, each list comes back empty.
		flowElements.getElement("eid").setObject(getFlowElements(ac, flowUnit));
		taskElements1.getElement("eid").setObject(getTaskElements(ac, domain, unit, "u1"));
		taskElements2.getElement("eid").setObject(getTaskElements(ac, domain, unit, "u2"));
		taskElements3.getElement("eid").setObject(getTaskElements(ac, domain, unit, "u3"));
		taskElements4.getElement("eid").setObject(getTaskElements(ac, domain, unit, "u4"));
		taskElements5.getElement("eid").setObject(getTaskElements(ac, domain, unit, "u5"));
		taskElements6.getElement("eid").setObject(getTaskElements(ac, domain, unit, "u6"));

		// For the start task, tid gets show mode 4, the task fields t, i19, i16 and i2 are
		// dropped, and the executors element and group j are removed. The direction options come
		// from the "adm" enumeration DIRECTION_START rather than the flow's own lists.
		if (start) {
			unit.getElement("tid").setShowMode(4);
			unit.removeElement("t");
			unit.removeElement("i19");
			unit.removeElement("i16");
			unit.removeElement("i2");

			// With i1 removed from select, v6 spans three cells.
			select.getElement("v6").setTdColSpan(3);
			select.removeElement("i1");

			// 去掉: 任务执行人
			unit.removeElement("executors");
			unit.removeGroup("j");

			// 方向选项
			actions.getElement("i5").setObject(EnumerationFactory.getEnumeration(ac, "adm", DIRECTION_START));
		} else {
			// 任务返回
			MapList skipToTasks = TaskUtil.getSkipToTasks(ac, flow, taskId);
			unit.getElement("i19").setObject(skipToTasks);
			unit.getElement("i16").setObject(skipToTasks);
		}

		// Any user that is not a Developer gets the restricted form built by limit().
		if (!(ac.getVisitor().getUser() instanceof Developer)) {
			limit(unit, actions);
		}

		if (!DomainsSettings.isValidDomain("msg")) {
			unit.removeElement("i15");
		}

		// The label joins id and name, e.g. unit "u100" named "Order" shows "u100 - Order".
		taskView.getElement("flowunitid").setDefaultValue(flowUnit.getId() + " - " + flowUnit.getName());

		return unit.write(ac);
	}

	/**
	 * Removes groups j and e and the add/remove buttons of actions, and puts show mode 4 on tid, t
	 * and four action columns.
	 */
	private void limit(Unit unit, Unit actions) {
		unit.removeGroup("j");
		unit.removeGroup("e");
		unit.getElement("tid").setShowMode(4);
		// "t" may already have been removed for the start task, hence the null check before
		// setting its show mode.
		Element together = unit.getElement("t");
		if (together != null) {
			together.setShowMode(4);
		}

		actions.removeElement("add");
		actions.removeElement("remove");

		actions.getElement("eid").setShowMode(4);
		actions.getElement("i5").setShowMode(4);
		actions.getElement("to_tid").setShowMode(4);
		actions.getElement("skip_to_tid").setShowMode(4);
	}

	/**
	 * Lists only elements that are both actions and toolbar elements, labelled "resolved name-id",
	 * e.g. "Save-save". index counts only kept elements, so the rows stay contiguous from 0.
	 */
	private MapList getActionElements(ActionContext ac, UnitComponent uc) {
		MapList result = new MapList();

		int index = 0;
		for (int i = 0; i < uc.size(); i++) {
			ElementComponent ec = uc.getElementComponent(i);
			if (!(ec.isAction() && ec.isToolbarElement())) {
				continue;
			}

			String eid = ec.getId();
			result.put(index, "value", eid);
			result.put(index, "name", LangExpression.resolve(ac, ec.getName()) + "-" + eid);
			index++;
		}

		return result;
	}

	/**
	 * The complement of getActionElements: action toolbar elements and hidden elements are
	 * skipped. Each row's "t" is "0" for a toolbar element and "1" otherwise.
	 */
	private MapList getFlowElements(ActionContext ac, UnitComponent uc) {
		MapList result = new MapList();

		int index = 0;
		for (int i = 0; i < uc.size(); i++) {
			ElementComponent ec = uc.getElementComponent(i);
			if (ec.isAction() && ec.isToolbarElement()) {
				continue;
			}

			if (ec instanceof HiddenElement) {
				continue;
			}

			result.put(index, "value", ec.getId());
			result.put(index, "name", LangExpression.resolve(ac, ec.getName()) + " (" + ec.getId() + ")");
			result.put(index, "t", ec.isToolbarElement() ? "0" : "1");
			index++;
		}

		// The numeric sort on "t" groups the toolbar rows ("0") apart from the other rows ("1").
		result.sortByNumber("t", true);

		return result;
	}

	/**
	 * columnName is one of "u1" to "u6" and names the task-row column that holds a task unit id.
	 * An empty list comes back when there is no task data or that column is empty. Unlike
	 * getFlowElements, action toolbar elements are kept here and only hidden elements are skipped.
	 */
	private MapList getTaskElements(ActionContext ac, String domain, Unit unit, String columnName) {
		MapList result = new MapList();

		MapList data = unit.getData();
		if (Checker.isEmpty(data)) {
			return result;
		}

		String taskUnitId = data.getRow(0).get(columnName);
		if (Checker.isEmpty(taskUnitId)) {
			return result;
		}

		UnitComponent uc = UnitFactory.getUnitWithoutClone(domain, taskUnitId);

		int index = 0;
		for (int i = 0; i < uc.size(); i++) {
			ElementComponent ec = uc.getElementComponent(i);

			if (ec instanceof HiddenElement) {
				continue;
			}

			result.put(index, "value", ec.getId());
			result.put(index, "name", LangExpression.resolve(ac, ec.getName()) + " (" + ec.getId() + ")");
			result.put(index, "t", ec.isToolbarElement() ? "0" : "1");
			index++;
		}

		result.sortByNumber("t", true);

		return result;
	}

	/**
	 * Uses DBFactory.getDB(), not the domain database that the rows came from. A missing etype or
	 * i3 reads as 0 and adds no column.
	 */
	private void initExecutorSelect(MapList data) throws Exception {
		DB db = DBFactory.getDB();
		for (int i = 0; i < data.size(); i++) {
			Row row = data.getRow(i);

			String ee = row.get("ee");
			if (!Checker.isEmpty(ee)) {
				int etype = row.getInt("etype", 0);
				if (etype == 1) {
					// etype 1 with a non-empty ee adds ee_select with the user names for ee.
					data.put(i, "ee_select", UserUtil.getUserNames(db, ee));
				}
			}

			String e = row.get("e");
			if (!Checker.isEmpty(e)) {
				int i3 = row.getInt("i3", 0);
				// i3 1 with a non-empty e adds e_select in the same way.
				if (i3 == 1) {
					data.put(i, "e_select", UserUtil.getUserNames(db, e));
				}
			}
		}
	}
}
