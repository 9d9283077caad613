// Stands in for the platform: reads the data privileges of a domain's unit or enumeration.
package com.ixrevo.user.privilege;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.util.DBHelper;

public class DataPrivilegeFactory {

	private static final String SQL = "select d.pid,d.n,d.ti from DATAPRIVILEGE d join %s x on x.dpid=d.dpid"
			+ " where x.%s=? order by d.o,d.pid";

	/** Null when the unit has none. */
	public static DataPrivilege getUnitDataPrivilege(String domain, String unitId) throws Exception {
		return get(domain, String.format(SQL, "UNIT", "u"), unitId);
	}

	/** Null when the enumeration has none. */
	public static DataPrivilege getEnumerationDataPrivilege(String domain, String enumerationId) throws Exception {
		return get(domain, String.format(SQL, "ENUMERATION", "id"), enumerationId);
	}

	private static DataPrivilege get(String domain, String sql, String id) throws Exception {
		MapList list = DBHelper.getDomainDB(domain).query(sql, id, 2);
		if (list.isEmpty()) {
			return null;
		}
		String[] ids = new String[list.size()];
		String[] names = new String[ids.length];
		String[] titles = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i, "pid");
			names[i] = list.get(i, "n");
			titles[i] = list.get(i, "ti");
		}
		return new DataPrivilege(ids, names, titles);
	}
}
