// Stands in for the platform: the access log kept in memory until it is flushed to ACCESSLOG.
package com.ixrevo.framework.log;

import com.ixrevo.User;
import com.ixrevo.jdbc.DBFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class UserLogger {

	private static final String INSERT = "insert into ACCESSLOG (userid,orgid,domain,unitid,uri,ip,curtime) values (?,?,?,?,?,?,?)";
	private static final int[] TYPES = new int[] { 2, 2, 2, 2, 2, 2, 2 };

	private static List<String[]> records = new ArrayList<String[]>();

	public static synchronized void log(User user, String domain, String unitId, String uri) {
		records.add(new String[] { user.getId(), user.getOrgId(), domain, unitId, uri, "127.0.0.1",
				new Timestamp(System.currentTimeMillis()).toString() });
	}

	public static synchronized void flush() throws Exception {
		for (String[] record : records) {
			DBFactory.getDB().execute(INSERT, record, TYPES);
		}
		records = new ArrayList<String[]>();
	}
}
