/*
 * Supplies the list of roles from AROLE as a value/name enumeration. It builds the same indented
 * tree as the group list, drops its first row, and strips 12 leading characters from each
 * remaining name.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.view.tree.TreeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorRoleMapListFactory implements MapListFactory {

	private static final Logger log=LoggerFactory.getLogger(ExecutorRoleMapListFactory.class);
	
	/**
	 * The parentid column lets TreeUtil nest roles, and o followed by roleid fixes the sibling
	 * order.
	 */
	private static final String SQL="select roleid as value, rolename as name,parentid from AROLE order by o,roleid";
	
	
	@Override
	public MapList getMapList(ActionContext ac) {
		try {
			DB db=DBFactory.getDB();
			MapList list= TreeUtil.getEnumeration(db.query(SQL), "&nbsp;&nbsp;", "value", "name", "parentid", "");
			// Row 0 is removed before trimming, so that row never reaches the substring call
			// below.
			list.removeRow(0);
			for (int i=0;i<list.size();i++){
				String name=list.getRow(i).get("name");
				// Cuts 12 characters, the length of "&nbsp;&nbsp;" (2 × 6). A shorter name throws,
				// which is logged and yields null.
				list.put(i, "name", name.substring(12));
			}
			return list;
		} catch (Exception e) {
			// A failure here, including one from the substring step, yields null instead of a
			// partial list.
			log.error("create role enumeration error",e);
		}
		return null;
	}

}
