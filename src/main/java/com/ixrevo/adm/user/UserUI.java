/*
 * Limits the user-level choices to what the logged-in user may assign. Level 3 is removed when the
 * super user option is 3. When editing a level 4 or 5 user ranked above the current user, the
 * field's show mode is set to 1 and the list is left alone. Otherwise every level above the
 * current one is removed, as is level 4 when the current user is at 4.
 */
package com.ixrevo.adm.user;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

/**
 * UserUI
 */
public class UserUI  implements UnitInterceptor{

	public String intercept(ActionContext ac, Unit unit) throws Exception {
		int currentUserLevel=Integer.parseInt(ac.getVisitor().getUser().get("userlevel"));
		Element levelElement=unit.getElement("userlevel");
		MapList userLevels=(MapList)levelElement.getObject();
		if (AppConfig.getSuperUserOption()==3){
			userLevels.removeRow("value", "3");
		}
		//edit mode.we should hide the userlevel field if this user has a higher logined user's userlevel
		MapList data=unit.getData();
		if (!Checker.isEmpty(data)){
			int userLevel=data.getRow(0).getInt("userlevel",1);
			if ((userLevel==5 || userLevel==4)
				&& currentUserLevel<userLevel) levelElement.setShowMode(1);
		}
		//handle userlevels,remove the invalid values
		if (levelElement.getShowMode()!=1){
			for (int i = 0; i < userLevels.size(); i++) {
				int userLevel=userLevels.getRow(i).getInt("value",1);
				if ((currentUserLevel<userLevel)
					|| (currentUserLevel==4 && userLevel==4)){
					userLevels.removeRow(i);
					// Stepping i back keeps the row that shifted into index i from being skipped.
					// For example, at current level 3 with values 1 to 5, both 4 and 5 are
					// removed.
					i--;
				} 
			}
		}
		
		return unit.write(ac);
	}

}
