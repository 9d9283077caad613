/*
 * Fills a skin list row by row. Each skin name is resolved as a language expression. CC_BOX
 * records using the skin are then counted: by box type for paths starting with o, and by plugin id
 * for paths starting with a to h. The count links to the matching template page. Rows in use, and
 * skin 0 outside dev mode, put the enabled element in show mode 4. The title gets a theme path
 * pattern built from the session skin path.
 */
package com.ixrevo.adm.theme;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Path;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

public class SkinListUI implements UnitInterceptor{
	private static final String BOX="select count(*) from CC_BOX where boxtype=? and bs=?";
	private static final String PLUGIN="select count(*) from CC_BOX where pluginid=? and ps=?";
	/**
	 * Type codes for the skin path and skin id parameters of BOX and PLUGIN.
	 */
	private static final int[] TYPES=new int[]{2,11};
	public String intercept(ActionContext ac,Unit unit) throws Exception{
		DB db=DBFactory.getDB();
		MapList data=unit.getData();
        Element enabledElement=unit.getElement("enabled");
        Element countElement=unit.getElement("count");
        for(int i=0;i<data.size();i++){
        	Row row=data.getRow(i);
        	String skinName=row.get("skinname");
        	skinName=LangExpression.resolve(ac, skinName);
        	// The resolved name is written back so the list shows it, not the expression.
        	data.put(i,"skinname",skinName);
        	
        	String skinPath=row.get("skinpath");
        	String skinId=row.get("skinid");
        	int count;
        	// isBox is tested first; its prefix o cannot overlap the a to h plugin prefixes.
        	if(isBox(skinPath)){
        		// getInt(0, 0) reads the first column and falls back to 0.
        		count=db.query(BOX, new String[]{skinPath,skinId},TYPES).getRow(0).getInt(0, 0);
        		countElement.setLink(i, "/cc/templates_box.do?boxtype="+skinPath+"&skinid="+skinId);
        	}else if(isPlugin(skinPath)){
        		count=db.query(PLUGIN, new String[]{skinPath,skinId},TYPES).getRow(0).getInt(0, 0);
        		countElement.setLink(i, "/cc/templates_plugin.do?pluginid="+skinPath+"&skinid="+skinId);
        	}else{
        		// -1 marks a path matching neither prefix; no count link is set for it.
        		count=-1;
        	}
        	// A positive count shows the number, zero shows blank, and the -1 marker shows a
        	// question mark.
        	if(count>0){
        		data.put(i,"count", count);
        		enabledElement.setShowMode(i, 4);
        	}else if(count<0){
        		data.put(i,"count", "?");
        	}else{
        		data.put(i,"count", "");
        	}  	  	
    	    // Outside dev mode, skin id 0 cannot be selected in the list, and its enabled element
    	    // also goes to show mode 4.
    	    if(!AppConfig.isDevMode()&&"0".equals(skinId)){
    	    	unit.setListSelectAttribute(i, "disabled=\"disabled\"");
    	    	enabledElement.setShowMode(i, 4);
    	    }
        }
        
       
        String skinPath=ac.getSessionAttribute("adm.skin.list.skinpath",null);
        String path=Path.getThemePath()+"*/"+skinPath+"/";
		String title=unit.getTitle();
		if(Checker.isEmpty(title))
			unit.setTitle(path);
		else
			unit.setTitle(title+" "+path);			
		
		return unit.write(ac);
	}
	private boolean isPlugin(String skinPath){
		// The prefix checks are case-sensitive, so a path starting with A is not a plugin.
		if(skinPath.startsWith("a")||skinPath.startsWith("b")||skinPath.startsWith("c")||skinPath.startsWith("d")||skinPath.startsWith("e")||skinPath.startsWith("f")||skinPath.startsWith("g")||skinPath.startsWith("h"))
			return true;
		return false;
	}
	
	private boolean isBox(String skinPath){
		return skinPath.startsWith("o");
	}
}
