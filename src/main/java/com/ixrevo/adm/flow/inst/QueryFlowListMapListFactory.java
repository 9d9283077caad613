/*
 * Supplies the flow choices for the my-flow list, restricted to one domain when a domain parameter
 * is given or remembered in the session. Filtering keeps rows whose value starts with the domain
 * plus a dot, so domain "hr" keeps "hr.leave" but not "hrx.leave". Removing a row and then
 * decrementing i avoids skipping the row that follows.
 */
package com.ixrevo.adm.flow.inst;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.config.FlowList;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.util.Checker;

public class QueryFlowListMapListFactory implements MapListFactory {
    private static final String REQUEST_KEY = "domain";
    private static final String SESSION_KEY = "adm.myflow.list.domain";
    
    public MapList getMapList(ActionContext ac) {
    	String domain = ActionContextHelper.getRequest2Session(ac, REQUEST_KEY, SESSION_KEY, null);
        MapList list = FlowList.getEnumeration(false);
        if (!Checker.isEmpty(domain) && !Checker.isEmpty(list)) {
        	domain += ".";
        	for (int i=0; i<list.size(); i++) {
        		Row row = list.getRow(i);
        		String value = row.get("value");
        		if (!value.startsWith(domain)) {
        			list.removeRow(i);
        			i--;
        		}
        	}
        	return list;
        }
        return list;
    }
}
