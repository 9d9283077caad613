/*
 * Exposes FlowList's enumeration of flows as a MapList, calling it with the flag set to true.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.FlowList;
import com.ixrevo.support.MapListFactory;

public class FlowListMapListFactory implements MapListFactory {

	@Override
	public MapList getMapList(ActionContext ac) {
		return FlowList.getEnumeration(true);
	}

}
