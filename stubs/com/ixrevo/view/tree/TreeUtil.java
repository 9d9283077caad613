// Stands in for the platform: helpers over rows that form a tree by their parent ids.
package com.ixrevo.view.tree;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

public class TreeUtil {

	/**
	 * The rows in tree order, the roots (parent rootParent or empty) first with no indent, each
	 * level below one indent more in front of its name.
	 */
	public static MapList getEnumeration(MapList list, String indent, String valueKey, String nameKey, String parentKey, String rootParent) {
		MapList result = new MapList();
		for (Row row : list) {
			String parent = row.get(parentKey);
			if (Checker.isEmpty(parent) || parent.equals(rootParent)) {
				add(result, list, row, indent, "", valueKey, nameKey, parentKey);
			}
		}
		return result;
	}

	private static void add(MapList result, MapList list, Row row, String indent, String prefix, String valueKey, String nameKey, String parentKey) {
		Row copy = new Row();
		copy.putAll(row);
		copy.put(nameKey, prefix + row.get(nameKey));
		result.add(copy);
		for (Row child : list) {
			if (row.get(valueKey).equals(child.get(parentKey))) {
				add(result, list, child, indent, prefix + indent, valueKey, nameKey, parentKey);
			}
		}
	}

	/** The ancestors of id, its parent first. */
	public static MapList getParents(MapList list, String id, String idKey, String parentKey) {
		MapList parents = new MapList();
		Row row = list.findRow(idKey, id);
		while (row != null && !Checker.isEmpty(row.get(parentKey))) {
			row = list.findRow(idKey, row.get(parentKey));
			if (row != null) {
				parents.add(row);
			}
		}
		return parents;
	}

	/** The rows of sql (run with id) less id's descendants, which cannot be its parent. */
	public static MapList filterParentId(DB db, String sql, String id, String parentKey, int type) throws Exception {
		MapList list = db.query(sql, id, type);
		MapList result = new MapList();
		for (Row row : list) {
			boolean descendant = false;
			for (Row r = row; r != null && !descendant; r = list.findRow("value", r.get(parentKey))) {
				descendant = id.equals(r.get(parentKey));
			}
			if (!descendant) {
				result.add(row);
			}
		}
		return result;
	}
}
