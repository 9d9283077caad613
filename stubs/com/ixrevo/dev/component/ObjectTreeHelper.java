// Stands in for the platform: icons of the dev trees' nodes.
package com.ixrevo.dev.component;

import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;

public class ObjectTreeHelper {

	/** The icon of the unit's kind (UNIT.t), read from its row; the flag changes nothing here. */
	public static String getUnitIcon(DB db, String unitId, Row row, boolean flag) {
		String kind = row.get("t");
		return "/domain/dev/o/unit" + (kind == null ? "" : kind) + ".png";
	}
}
