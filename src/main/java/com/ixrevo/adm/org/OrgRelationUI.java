/*
 * Renders the relation panel only when the orgid request parameter names an existing organization,
 * appending its name and id to the title, e.g. "Title - X(12)"; otherwise it writes an empty
 * string.
 */
package com.ixrevo.adm.org;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.org.Org;
import com.ixrevo.user.org.OrgFactory;
import com.ixrevo.util.Checker;

public class OrgRelationUI implements UnitInterceptor {

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String oid = ac.getRequestParameter("orgid");
		if (Checker.isEmpty(oid)) {
			return "";
		}
		Org org = OrgFactory.getOrg(oid);
		if (org == null) {
			return "";
		}
		unit.setTitle(unit.getTitle() + " - " + org.getName() + "(" + oid + ")");
		return unit.write(ac);
	}
}
