/*
 * Shows the privileges of the user selected in UserAuthUI as a read-only tree. It uses the domain
 * chosen in UserPrivilegeUI and disables the tree by returning true from isDisabled.
 */
package com.ixrevo.adm.user;

import com.ixrevo.adm.role.PrivilegeTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.user.RegisteredUser;
import com.ixrevo.user.UserFactory;

import java.util.List;

/**
 * UserPrivilegeTreeFactory
 */
public class UserPrivilegeTreeFactory extends PrivilegeTreeFactory{

	@Override
	protected String getDomain(ActionContext ac) {
		return UserPrivilegeUI.getAndSetDomain(ac);
	}

	@Override
	protected List<String> getPrivileges(ActionContext ac) throws Exception {
		String userId=UserAuthUI.getAndSetUserId(ac);
		// The id comes from the session shared with UserAuthUI, and the user is cast to
		// RegisteredUser.
		RegisteredUser user=(RegisteredUser)UserFactory.getUserById(userId);
		return user.getPrivileges();
	}

	@Override
	protected boolean isDisabled() {
		return true;
	}

}
