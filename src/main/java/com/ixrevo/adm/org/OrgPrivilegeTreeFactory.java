/*
 * Feeds the inherited privilege tree with the privileges of the organization chosen on
 * OrgPrivilegeUI, reading the domain and id through that class so they are kept in session between
 * requests.
 */
package com.ixrevo.adm.org;

import com.ixrevo.adm.role.PrivilegeTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.org.Org;
import com.ixrevo.user.org.OrgFactory;

import java.util.ArrayList;
import java.util.List;

public class OrgPrivilegeTreeFactory extends PrivilegeTreeFactory {

	@Override
	protected String getDomain(ActionContext ac) {
		return OrgPrivilegeUI.getAndSetDomain(ac);
	}

	@Override
	protected List<String> getPrivileges(ActionContext ac) throws Exception {
		String oid = OrgPrivilegeUI.getAndSetOrganizationId(ac);
		Org org = OrgFactory.getOrg(oid);
		// An unknown id gives an empty list instead of null, so the tree shows no privilege as
		// held.
		return org == null ? new ArrayList<>() : org.getPrivileges();
	}

	@Override
	protected boolean isDisabled() {
		return true;
	}
}
