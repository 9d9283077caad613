/*
 * Supplies the list of all flows as a MapList for selection lists, ignoring the action context and
 * always calling FlowList.getEnumeration with false.
 */
package com.ixrevo.adm.flow.agent;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.FlowList;
import com.ixrevo.support.MapListFactory;

/**
 * 取所有的流程列表。
 */
public class AllFlowMapListFactory implements MapListFactory {
  public MapList getMapList(ActionContext ac) {
    return FlowList.getEnumeration(false);
  }
}
