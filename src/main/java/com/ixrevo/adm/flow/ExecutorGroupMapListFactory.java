/*
 * Supplies the list of user groups as a tree-ordered value/name enumeration, read from AGROUP
 * through the default database.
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

public class ExecutorGroupMapListFactory implements MapListFactory {

	private static final Logger log=LoggerFactory.getLogger(ExecutorGroupMapListFactory.class);
	
	/**
	 * Sorting by o and then by groupid fixes the sibling order that the tree builder keeps.
	 */
	private static final String SQL="select groupid as value, groupname as name,parentid from AGROUP order by o,groupid";
	
	
	@Override
	public MapList getMapList(ActionContext ac) {
		try {
			DB db=DBFactory.getDB();
			// Builds a tree-shaped list from parentid links, indenting each level with two &nbsp;
			// entities.
			return TreeUtil.getEnumeration(db.query(SQL), "&nbsp;&nbsp;", "value", "name", "parentid", "");
		} catch (Exception e) {
			// Any query or tree-building failure is only logged, and callers receive null instead
			// of a list.
			log.error("create group enumeration error",e);
		}
		return null;
	}

}
