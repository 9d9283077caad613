/*
 * Shows the skin.css of one skin for testing. The skinpath and skinid request parameters build the
 * file's theme path, which is appended to the title; the file's contents become the default of the
 * css element. Missing parameters leave the unit unchanged.
 */
package com.ixrevo.adm.theme;

import com.ixrevo.Path;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.util.FileUtil;

public class SkinTestUI implements UnitInterceptor{
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		String skinPath=ac.getRequestParameter("skinpath");
		String skinId=ac.getRequestParameter("skinid");
		if(Checker.isEmpty(skinPath)||Checker.isEmpty(skinId))
			return unit.write(ac);
		
		String path=Path.getThemePath()+"*/"+skinPath+"/"+skinId+"/skin.css";
		String title=unit.getTitle();
		if(Checker.isEmpty(title))
			unit.setTitle(path);
		else
			unit.setTitle(title+" "+path);			
		String css=SkinTestUI.getCss(path);
		if(!Checker.isEmpty(css))
			unit.getElement("css").setDefaultValue(css);
		return unit.write(ac);
	}
	/**
	 * Any read failure returns null, which the caller treats as empty, so the css element keeps
	 * its own default.
	 */
	private static String getCss(String path){
		
		try{
			return FileUtil.read(Path.getRootPath()+path);
		}catch(Exception e){
			return null;
		}
	}
}
