/*
 * Prepares the parent picker on the organization form. In show mode "a" every organization is
 * offered and the default parent comes from the request. In other modes the list is built by
 * TreeUtil.filterParentId from a query that already excludes the edited organization. When the
 * loaded row has an empty parentid, the picker is removed, so a root stays without a parent.
 */
package com.ixrevo.adm.org;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.TreeUtil;

public class OrgUI implements UnitInterceptor {

	private static final String SQL_PARENT = "select orgid as value ,orgname as name,parentid,o from AORG where orgid!=? order by o";
	private static final String SQL_PARENT_ADD = "select orgid as value ,orgname as name,parentid,o from AORG order by o";

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		MapList data = unit.getData();
		// The picker is kept when there is no data yet or the first row has a parent.
		if (Checker.isEmpty(data) || !Checker.isEmpty(data.getRow(0).get("parentid"))) {
			String unitShowMode = unit.getShowMode();
			DB db = DBFactory.getDB();
			// With no data the id is empty, and the query then excludes only rows whose orgid
			// equals "".
			String orgId = Checker.isEmpty(data) ? "" : data.getRow(0).get("orgid");
			MapList list;
			if ("a".equals(unitShowMode)) {
				list = db.query(SQL_PARENT_ADD);
			} else {
				list = TreeUtil.filterParentId(db, SQL_PARENT, orgId, "parentid", 2);
			}
			Element element = unit.getElement("parentid");
			element.setObject(list);
			if ("a".equals(unitShowMode)) {
				element.setDefaultValue(ac.getRequestParameter("parentid"));
			}
		} else {
			unit.removeElement("parentid");
		}
		return unit.write(ac);
	}
}
