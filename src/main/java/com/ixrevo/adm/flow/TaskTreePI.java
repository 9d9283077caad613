package com.ixrevo.adm.flow;

import com.ixrevo.Page;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.PageInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.page.PageImpl;

public class TaskTreePI implements PageInterceptor {
	/**
	 * The getters below are read only after setParameters, in the same order as createTree.
	 */
	public void intercept(ActionContext ac, Page page) throws Exception {
		FlowDomainUtil.setParameters(ac);
		Unit unit = page.getUnit();
		// Each display flag becomes "1" or "0" as the default of its element.
		unit.getElement("actions").setDefaultValue(FlowDomainUtil.showActions(ac) ? "1" : "0");
		unit.getElement("splits").setDefaultValue(FlowDomainUtil.showSplits(ac) ? "1" : "0");
		unit.getElement("joins").setDefaultValue(FlowDomainUtil.showJoins(ac) ? "1" : "0");
		unit.getElement("executors").setDefaultValue(FlowDomainUtil.showExecutors(ac) ? "1" : "0");
		String id = FlowDomainUtil.getId(ac);
		unit.getElement("id").setDefaultValue(id);
		if (!Checker.isEmpty(id)) {
			unit.getElement("id").setDefaultValue(id);
			unit.getElement("flowid").setDefaultValue(FlowDomainUtil.getFlowId(ac));
		} else {
			// With no id there is nothing to show, so the tree element is dropped.
			unit.removeElement("tree");
		}
		// The tree script, tree.js, is added to the top scripts with or without the tree.
		((PageImpl) page).setTopJsPaths("/common/tree/tree.js");
		page.write(ac);
	}
}
