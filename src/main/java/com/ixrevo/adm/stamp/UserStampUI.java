/*
 * Appends the name of the user whose stamps are shown to the unit title. The user id is looked up
 * under the request key userid and the session key adm.user.stamp.userid. When the id is empty the
 * title is left as is, and the unit is written either way.
 */
package com.ixrevo.adm.stamp;

import com.ixrevo.Unit;
import com.ixrevo.UserUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class UserStampUI implements UnitInterceptor {
	public String intercept(ActionContext ac, Unit unit) throws Exception {		
		String userId=ActionContextHelper.getRequest2Session(ac, "userid","adm.user.stamp.userid",null);
		if(!Checker.isEmpty(userId)){
			DB db=DBFactory.getDB();
			String userName=UserUtil.getUserName(db,userId);
			unit.setTitle(unit.getTitle()+" - "+userName);
		}
		return unit.write(ac);
	}
}
