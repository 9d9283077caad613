// Stands in for the platform: the cache of the variables in AVAR.
package com.ixrevo;

import com.ixrevo.jdbc.DBFactory;

import java.util.HashMap;
import java.util.Map;

public class Var {

	private static Map<String, Row> variables = new HashMap<String, Row>();

	public static synchronized void reload() throws Exception {
		Map<String, Row> loaded = new HashMap<String, Row>();
		for (Row row : DBFactory.getDB().query("select * from AVAR")) {
			loaded.put(row.get("vid"), row);
		}
		variables = loaded;
	}

	public static synchronized Row get(String id) {
		return variables.get(id);
	}
}
