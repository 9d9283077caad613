/*
 * In edit mode e outside dev mode, the skinid element of skin 0 is put in show mode 4. Only the
 * first data row is checked, and other modes render unchanged.
 */
package com.ixrevo.adm.theme;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.support.UnitInterceptor;

public class SkinUI implements UnitInterceptor{
	
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		String unitShowMode=unit.getShowMode();		
		if("e".equals(unitShowMode)){
			MapList data=unit.getData();
	    	String skinId=data.getRow(0).get("skinid");
			if(!AppConfig.isDevMode()&&"0".equals(skinId))
				unit.getElement("skinid").setShowMode(4);
		}
		return unit.write(ac);
	}
}
