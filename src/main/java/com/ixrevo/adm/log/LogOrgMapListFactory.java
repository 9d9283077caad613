/*
 * Builds the organization choice list for log screens. All AORG rows are read in o order and
 * passed to TreeUtil.getEnumeration, with "&nbsp;" as filler text and an empty string as the last
 * argument. Any failure is logged with its stack trace and yields null.
 */
package com.ixrevo.adm.log;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.view.tree.TreeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogOrgMapListFactory implements MapListFactory {

	private static final Logger log = LoggerFactory.getLogger(LogOrgMapListFactory.class);

	private static final String SQL_ORG = "select orgid as value, orgname as name,parentid from AORG order by o";

	public MapList getMapList(ActionContext context) {
		try {
			DB db = DBFactory.getDB();
			MapList orgs = db.query(SQL_ORG);
			return TreeUtil.getEnumeration(orgs, "&nbsp;", "value", "name", "parentid", "");
		} catch (Exception e) {
			log.error("create organization enumeration error", e);
			return null;
		}
	}
}
