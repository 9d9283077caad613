/*
 * Prepares the parent selector of a variable form before the unit is written. A root row gets no
 * selector. Otherwise the selector is filled with candidate parent rows from AVAR, and the unit's
 * rendered output is returned.
 */
package com.ixrevo.adm.var;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.TreeUtil;

public class VariableUI implements UnitInterceptor {

	private static final String SQL_PARENT = "select vid as value ,vname as name,parentid,o from AVAR where vid!=? order by o";
	private static final String SQL_PARENT_ADD = "select vid as value ,vname as name,o from AVAR order by o";

	@Override
	public String intercept(ActionContext ac, Unit unit) throws Exception {

		MapList data = unit.getData();
		// 根节点没有上级，不显示上级选择
		if (!Checker.isEmpty(data) && Checker.isEmpty(data.getRow(0).get("parentid"))) {
			unit.removeElement("parentid");
		} else {
			String unitShowMode = unit.getShowMode();
			DB db = DBFactory.getDB();
			String id = Checker.isEmpty(data) ? "" : data.getRow(0).get("vid");
			MapList list;

			// In mode "a" every row is a candidate. Otherwise the query leaves out the current
			// vid, and TreeUtil filters the rest by parentid.
			if ("a".equals(unitShowMode)) {
				list = db.query(SQL_PARENT_ADD);
			} else {
				list = TreeUtil.filterParentId(db, SQL_PARENT, id, "parentid", 2);
			}

			Element element = unit.getElement("parentid");
			element.setObject(list);

			// 前端弹出新增表单时, 要设置一个默认值
			if ("a".equals(unitShowMode)) {
				element.setDefaultValue(ac.getRequestParameter("parentid"));
			}
		}
		return unit.write(ac);
	}
}
