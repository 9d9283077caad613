/*
 * Lists the skin paths of one type, each with the number of CONFIGSKIN rows registered under it.
 * Without CMS the type is fixed at 9 and the selector is removed. With CMS the type comes from the
 * request or the session, with 1 as the default. Type 2 lists the cc enumeration, type 1 the
 * enabled plugins that have skins, and any other type the adm enumeration. The result replaces the
 * unit's data.
 */
package com.ixrevo.adm.theme;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.config.Domains;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.view.enumeration.EnumerationFactory;
import com.ixrevo.view.enumeration.EnumerationUtil;

public class SkinPathUI implements UnitInterceptor{
	private static final String REQUEST_KEY = "skinpath.skintype";
	private static final String SESSION_KEY = "com.ixrevo.adm.theme.SkinPathUI.skintype";
	private static final String PLUGIN = "select pluginid as value,pluginname as name from CS_PLUGIN where hasskin=1 and enabled=1 order by pluginid";
	private static final String COUNT="select skinpath,count(skinpath) as regcount from CONFIGSKIN group by skinpath";
	public String intercept(ActionContext ac,Unit unit) throws Exception{	
		String skinType;
		if(!Domains.isCMSEnabled()){
			skinType="9";
			unit.removeElement("skintype");
		}else{
			skinType=ActionContextHelper.getRequest2Session(ac, REQUEST_KEY, SESSION_KEY, "1");		
			unit.getElement("skintype").setDefaultValue(skinType);
		}
		
		
		DB db=DBFactory.getDB();
		MapList data;
		// Any type other than 1 or 2, including the fixed 9, falls through to the adm skinpath
		// enumeration.
		if(skinType.equals("2"))
			data=EnumerationFactory.getEnumeration(ac, "cc", "skinpath");
		else if(skinType.equals("1"))
			data=EnumerationUtil.resolve(ac,db.query(PLUGIN));
		else
			data=EnumerationFactory.getEnumeration(ac, "adm", "skinpath");
		
		// One grouped query is matched in memory against each listed path; a path with no
		// registrations gets an empty string rather than 0.
		MapList count=db.query(COUNT);
		
		for(int i=0;i<data.size();i++){
			String skinPath=data.getRow(i).get("value");
			Row row=count.findRow("skinpath", skinPath);
			data.put(i,"count", row==null?"":row.get("regcount"));
	
		}
		unit.setData(data);
		return unit.write(ac);
	}
}
