/*
 * Renders a unit for one role. It looks up the role id under the request key roleid and the
 * session key adm.role.relation.roleid. It renders nothing when that id is empty or no role
 * matches it; otherwise it appends the role's name and id to the unit title before writing the
 * unit.
 */
package com.ixrevo.adm.role;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.user.role.Role;
import com.ixrevo.user.role.RoleFactory;
import com.ixrevo.util.Checker;

public class RoleRelationUI implements UnitInterceptor{
	private static final String REQUEST_KEY="roleid";
	protected static final String SESSION_KEY="adm.role.relation.roleid";
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		String roleId=ActionContextHelper.getRequest2Session(ac,REQUEST_KEY,SESSION_KEY,null);	
		if(Checker.isEmpty(roleId))
			return "";
		Role role=RoleFactory.getRole(roleId);
		if(role==null)
			return "";
		// Example: the title Members and the role Editors with id r1 give "Members - Editors(r1)".
		unit.setTitle(unit.getTitle()+" - "+role.getName()+"("+roleId+")");		
		return unit.write(ac);
	}
}
