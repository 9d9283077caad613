/*
 * Prepares the page listing a user's privileges. It applies the same selected-user and
 * organization checks as UserAuthUI, fills the domain element with the chosen domain, and sets the
 * count element's name to the privilege count, for example " (12)".
 */
package com.ixrevo.adm.user;

import com.ixrevo.Unit;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.AdminUser;
import com.ixrevo.user.RegisteredUser;
import com.ixrevo.user.UserFactory;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.ArrayUtil;
import com.ixrevo.util.Checker;

/**
 * UserPrivilegeUI
 */
public class UserPrivilegeUI implements UnitInterceptor {
	/**
	 * Session key for the chosen privilege domain, read and written only through getAndSetDomain.
	 */
	private static final String DOMAIN="com.ixrevo.adm.user.UserPrivilegeUI.domain";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String userId=UserAuthUI.getAndSetUserId(ac);
		if (Checker.isEmpty(userId)) return "no user was specified!";

		RegisteredUser targetUser=(RegisteredUser)UserFactory.getUserById(userId);
		if (targetUser==null) return "user not found!";
		
		User user=ac.getVisitor().getUser();
		if (user instanceof AdminUser){
			Admin admin=AdminFactory.getAdmin(user.get("adminid"));
			String[] orgs=admin.getOrganizations();
			if (ArrayUtil.find(orgs, targetUser.getOrgId())<0) return "you could not manage this user!";
		}
		
		// UserPrivilegeTreeFactory calls the same method, so the form and the tree use one domain.
		unit.getElement("domain").setDefaultValue(getAndSetDomain(ac));
		
		unit.getElement("count").setName(" ("+targetUser.getPrivileges().size()+")");
		return unit.write(ac);
	}

	/**
	 * Reads "user.privileges.domain" from the request or the session, with "app" as the default.
	 */
	public static String getAndSetDomain(ActionContext ac){
		return ActionContextHelper.getRequest2Session(ac, "user.privileges.domain",DOMAIN,"app");
	}
}
