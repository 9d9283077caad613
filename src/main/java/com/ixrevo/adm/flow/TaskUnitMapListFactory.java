/*
 * Supplies an option list of units from the current domain's database: each UNIT row with pp=0,
 * with u as value and "u - ti" as label, ordered by u.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.MapListFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskUnitMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(TaskUnitMapListFactory.class);
	private static final String SQL = "select u as value ,u || ' - ' || ti as name from UNIT where pp=0 order by u";

	public MapList getMapList(ActionContext ac) {
		try {
			String domain = FlowDomainUtil.getDomain(ac);
			DB db = DBHelper.getDomainDB(domain);
			return db.query(SQL);
		} catch (Exception e) {
			// Any failure is logged and null is returned, so callers get no list rather than an
			// exception.
			log.error("create Unit Enumeration failed:" + e);
			return null;
		}
	}

}
