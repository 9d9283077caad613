// Stands in for the platform: the database of a named domain.
package com.ixrevo.jdbc.util;

import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;

public class DBHelper {

	public static DB getDomainDB(String domain) {
		return DBFactory.getDB(domain);
	}
}
