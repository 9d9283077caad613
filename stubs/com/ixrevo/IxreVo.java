// Stands in for the platform: values a unit was last shown with, which the host keeps in the
// session as <domain>.<unit>.<name>.
package com.ixrevo;

import com.ixrevo.context.ActionContext;

public class IxreVo {

	public static Row getQueryRow(ActionContext ac, String domain, String unitId) {
		String prefix = domain + "." + unitId + ".";
		Row row = new Row();
		for (String key : ac.getSessionAttributeNames()) {
			if (key.startsWith(prefix)) {
				row.put(key.substring(prefix.length()), ac.getSessionAttribute(key, null));
			}
		}
		return row;
	}
}
