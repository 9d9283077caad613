/*
 * Prepares the user-authorization form, which shows group and role trees. It applies the same
 * checks as the password forms: a user id from request or session, a user that exists, and for
 * admin users an organization they manage. It then labels the group and role elements with their
 * trees' action text and removes the "node" group when CMS is disabled.
 */
package com.ixrevo.adm.user;

import com.ixrevo.Unit;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.AdminUser;
import com.ixrevo.user.RegisteredUser;
import com.ixrevo.user.UserFactory;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.ArrayUtil;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.Tree;

/**
 * UserAuthUI
 */
public class UserAuthUI implements UnitInterceptor {
	/**
	 * getAndSetUserId is the only reader of this session key. UserGroupTreeFactory,
	 * UserPrivilegeTreeFactory and UserPrivilegeUI also call that method, so each of them sees the
	 * same selected user.
	 */
	private static final String USER_ID="com.ixrevo.adm.user.UserAuthUI.userid";

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String userId=getAndSetUserId(ac);
		if (Checker.isEmpty(userId)) return "no user was specified!";

		// A cast of null still yields null, so the null check below also covers a missing user.
		RegisteredUser targetUser=(RegisteredUser)UserFactory.getUserById(userId);
		if (targetUser==null) return "user not found!";
		
		User user=ac.getVisitor().getUser();
		if (user instanceof AdminUser){
			Admin admin=AdminFactory.getAdmin(user.get("adminid"));
			String[] orgs=admin.getOrganizations();
			if (ArrayUtil.find(orgs, targetUser.getOrgId())<0) return "you could not manage this user!";
		}
		
		unit.setTitle(unit.getTitle()+" - "+targetUser.getName()
				+"("+userId+","+targetUser.getLoginName()+")");
		unit.getElement("userid").setDefaultValue(userId);
		
		// UserGroupTreeFactory sets the group tree's action to an assigned/total count. For
		// example, " (2/7)" is shown as the group element's name.
		Tree gTree=(Tree)unit.getElement("groups").getObject();
		unit.getElement("group").setName(gTree.getAction());
		
		Tree rTree=(Tree)unit.getElement("roles").getObject();
		unit.getElement("role").setName(rTree.getAction());
		
		if (!Domains.isCMSEnabled()){
			unit.removeGroup("node");
		}
		return unit.write(ac);
	}

	/**
	 * Public so the tree factories and UserPrivilegeUI read the same selected user id.
	 */
	public static String getAndSetUserId(ActionContext ac){
		return ActionContextHelper.getRequest2Session(ac, "userid",USER_ID,null);
	}
}
