// Stands in for the platform: units read from a domain's UNIT and ELEMENT rows; getUnit also
// loads the unit's data and has each element's object made when it is first asked for, as
// showing a unit does.
package com.ixrevo.view.unit;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.support.SqlProvider;
import com.ixrevo.support.TreeFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.component.HiddenElement;
import com.ixrevo.view.enumeration.EnumerationFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnitFactory {

	private static final String UNIT = "select * from UNIT where u=?";
	private static final String ELEMENTS = "select * from ELEMENT where u=? order by o,eid";

	/** The unit's definition with its elements, no objects and no data; null when there is none. */
	public static UnitComponent getUnitWithoutClone(String domain, String unitId) {
		try {
			DB db = DBFactory.getDB(domain);
			MapList units = db.query(UNIT, unitId, 2);
			if (units.isEmpty()) {
				return null;
			}
			UnitComponent unit = new UnitComponent(domain, units.getRow(0));
			for (Row row : db.query(ELEMENTS, unitId, 2)) {
				unit.getElements().add("hidden".equals(row.get("tp")) ? new HiddenElement(row) : new ElementComponent(row));
			}
			return unit;
		} catch (Exception e) {
			throw new IllegalStateException("could not read unit " + domain + "." + unitId, e);
		}
	}

	/** The unit shown in mode: its data loaded, its elements' objects made when asked for. */
	public static UnitComponent getUnit(ActionContext ac, String domain, String unitId, String mode) throws Exception {
		return getUnit(ac, domain, unitId, mode, false);
	}

	/** The unit shown in mode, inside another unit or not. */
	private static UnitComponent getUnit(ActionContext ac, String domain, String unitId, String mode, boolean inside) throws Exception {
		UnitComponent unit = getUnitWithoutClone(domain, unitId);
		if (unit == null) {
			throw new IllegalArgumentException("no unit " + domain + "." + unitId);
		}
		unit.setShowMode(mode);
		unit.setInside(inside);
		for (ElementComponent e : unit.getElements()) {
			String object = e.get("ob");
			// A button's object is the view it opens.
			if (Checker.isEmpty(object) || "button".equals(e.get("tp"))) {
				continue;
			}
			e.setObjectMaker(() -> makeObject(ac, domain, mode, e));
		}
		unit.setData(loadData(ac, unit));
		return unit;
	}

	/** The object of element e: a sub-unit, a chart's data, a tree, choices or an enumeration. */
	private static Object makeObject(ActionContext ac, String domain, String mode, ElementComponent e) throws Exception {
		String object = e.get("ob");
		if ("unit".equals(e.get("tp"))) {
			return getUnit(ac, domain, object, mode, true);
		} else if ("chart".equals(e.get("tp")) && !Checker.isEmpty(e.get("dv"))) {
			// A chart holding its SQL gets its data from getMapList(sql) of its object's class.
			return Class.forName(object).getMethod("getMapList", String.class).invoke(null, e.get("dv"));
		} else if (object.indexOf('.') > 0) {
			Object factory = Class.forName(object).getDeclaredConstructor().newInstance();
			return factory instanceof TreeFactory ? ((TreeFactory) factory).createTree(ac, domain) : ((MapListFactory) factory).getMapList(ac);
		}
		return EnumerationFactory.getEnumeration(ac, domain, object);
	}

	/**
	 * All rows for a list (limited by its SqlProvider), keeping those whose column equals the value
	 * one of its elements filters by (UnitComponent.getFilterValue); the row the request's keys
	 * name for a form in modes e and s; no data (null) when the request names no row, left to the
	 * unit's interceptor. Each ? of the unit's query takes the visitor's id.
	 */
	private static MapList loadData(ActionContext ac, UnitComponent unit) throws Exception {
		String sql = Checker.isEmpty(unit.get("qs")) ? (Checker.isEmpty(unit.get("tb")) ? null : "select * from " + unit.get("tb")) : unit.get("qs");
		if (!Checker.isEmpty(unit.get("sp"))) {
			String provided = ((SqlProvider) Class.forName(unit.get("sp")).getDeclaredConstructor().newInstance()).getSql(ac);
			sql = provided.trim().toLowerCase().startsWith("select") ? provided : "select * from (" + sql + ") where " + provided;
		}
		if (sql == null) {
			return new MapList();
		}
		String qs = Checker.isEmpty(unit.get("qs")) ? "" : unit.get("qs");
		List<String> values = new ArrayList<String>();
		for (int i = qs.indexOf('?'); i >= 0; i = qs.indexOf('?', i + 1)) {
			values.add(ac.getVisitor().getUser().getId());
		}
		DB db = DBFactory.getDB(unit.getDomain());
		if (unit.isList()) {
			MapList data = db.query(sql, values.toArray(new String[0]), types(values.size()));
			for (ElementComponent e : unit.getElements()) {
				String value = unit.getFilterValue(ac, e.getId());
				if (!Checker.isEmpty(value)) {
					data.removeIf(row -> row.containsKey(e.getId().toLowerCase()) && !value.equals(row.get(e.getId())));
				}
			}
			return data;
		}
		String[] keys = unit.getKeys();
		if ("a".equals(unit.getShowMode()) || keys.length == 0) {
			return new MapList();
		}
		StringBuilder where = new StringBuilder();
		for (String key : keys) {
			String value = ac.getRequestParameter(key);
			if (value == null) {
				return null;
			}
			values.add(value);
			where.append(where.length() == 0 ? " where " : " and ").append(key).append("=?");
		}
		return db.query("select * from (" + sql + ")" + where, values.toArray(new String[0]), types(values.size()));
	}

	/** The text type for each of count values. */
	private static int[] types(int count) {
		int[] types = new int[count];
		Arrays.fill(types, 2);
		return types;
	}
}
