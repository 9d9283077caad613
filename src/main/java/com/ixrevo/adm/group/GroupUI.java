/*
 * Prepares the parent-group selector of a group form before the unit is rendered. When the form
 * has no data, or its first row has a parent, the "parentid" element gets its choices from AGROUP;
 * otherwise that element is removed. The unit is then written either way.
 */
package com.ixrevo.adm.group;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.TreeUtil;

public class GroupUI implements UnitInterceptor {

	/**
	 * Leaves the edited group out of its own parent choices by binding its id, with rows ordered
	 * by the o column.
	 */
	private static final String SQL_PARENT = "select groupid as value ,groupname as name,parentid,o from AGROUP where groupid!=? order by o";

	private static final String SQL_PARENT_ADD = "select groupid as value ,groupname as name,parentid,o from AGROUP order by o";

	public String intercept(ActionContext context, Unit unit) throws Exception {
		MapList data = unit.getData();
		// Empty data means a new record. A loaded row with an empty parentid has no parent field
		// at all.
		if (Checker.isEmpty(data) || !Checker.isEmpty(data.getRow(0).get("parentid"))) {
			String mode = unit.getShowMode();
			DB db = DBFactory.getDB();
			// A new record has no id, so the filter receives an empty string.
			String groupId = Checker.isEmpty(data) ? "" : data.getRow(0).get("groupid");
			MapList list = "a".equals(mode) ? db.query(SQL_PARENT_ADD) : TreeUtil
					.filterParentId(db, SQL_PARENT, groupId, "parentid", 2);
			Element e = unit.getElement("parentid");
			e.setObject(list);
			if ("a".equals(mode)) {
				// In add mode the request's "parentid" parameter preselects the parent.
				e.setDefaultValue(context.getRequestParameter("parentid"));
			}
		} else {
			unit.removeElement("parentid");
		}
		return unit.write(context);
	}
}
