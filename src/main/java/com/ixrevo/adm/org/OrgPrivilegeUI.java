/*
 * Renders the privilege panel for one organization and supplies the domain and organization-id
 * lookups that OrgPrivilegeTreeFactory also uses. Both values are read through getRequest2Session
 * from a request parameter under a session key, with "app" as the default domain and null as the
 * default id.
 */
package com.ixrevo.adm.org;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.org.Org;
import com.ixrevo.user.org.OrgFactory;
import com.ixrevo.util.Checker;

public class OrgPrivilegeUI implements UnitInterceptor {

	private static final String DOMAIN = "com.ixrevo.adm.org.OrgPrivilegeUI.domain";
	private static final String ORGANIZATION_ID = "com.ixrevo.adm.org.OrgPrivilegeUI.orgid";

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String oid = getAndSetOrganizationId(ac);
		// With no id, or an id with no organization, the panel writes nothing.
		if (Checker.isEmpty(oid)) {
			return "";
		}
		unit.getElement("domain").setDefaultValue(getAndSetDomain(ac));
		Org org = OrgFactory.getOrg(oid);
		if (org == null) {
			return "";
		}
		// The count element's name shows the privilege total, e.g. " (3)" for three privileges.
		unit.getElement("count").setName(" (" + org.getPrivileges().size() + ")");
		return unit.write(ac);
	}

	public static String getAndSetDomain(ActionContext ac) {
		return ActionContextHelper.getRequest2Session(ac, "org.privileges.domain", DOMAIN, "app");
	}

	public static String getAndSetOrganizationId(ActionContext ac) {
		return ActionContextHelper.getRequest2Session(ac, "orgid", ORGANIZATION_ID, null);
	}
}
