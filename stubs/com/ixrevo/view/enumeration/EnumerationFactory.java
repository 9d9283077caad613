// Stands in for the platform: an enumeration's value/name rows from ENUMERATION_ITEM.
package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DBFactory;

public class EnumerationFactory {

	private static final String SQL = "select v as value,n as name from ENUMERATION_ITEM where id=? order by o";

	public static MapList getEnumeration(ActionContext ac, String domain, String id) {
		try {
			return EnumerationUtil.resolve(ac, DBFactory.getDB(domain).query(SQL, id, 2));
		} catch (Exception e) {
			throw new IllegalStateException("could not read enumeration " + domain + "." + id, e);
		}
	}
}
