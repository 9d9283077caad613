// Stands in for the platform: one H2 database a domain, its JDBC URL read from
// <root>/domain/<domain>/datasource.xml (${root} stands for the root folder). A database is
// created from the shipped scripts (db/schema.sql, then those db/<domain>/scripts.txt lists) the
// first time it is opened.
package com.ixrevo.jdbc;

import com.ixrevo.Path;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.impl.JDBCSettings;
import com.ixrevo.util.FileUtil;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBFactory {

	public static final String SYSTEM_DOMAIN = "adm";

	private static final Pattern URL = Pattern.compile("url\\s*=\\s*\"([^\"]+)\"");
	private static final Map<String, DBImplementor> DBS = new HashMap<String, DBImplementor>();

	public static DB getDB() {
		return getDB(SYSTEM_DOMAIN);
	}

	public static synchronized DB getDB(String domain) {
		DBImplementor db = DBS.get(domain);
		if (db == null) {
			try {
				String xml = FileUtil.read(Path.getDomainPath(domain) + "datasource.xml");
				Matcher m = URL.matcher(xml);
				if (!m.find()) {
					throw new IllegalStateException("no url in the datasource of domain " + domain);
				}
				String url = m.group(1).replace("${root}", Path.getRootPath());
				Connection connection = DriverManager.getConnection(url, "sa", "");
				db = new DBImplementor(new JDBCSettings(url), connection);
				create(domain, connection);
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("could not open the database of domain " + domain, e);
			}
			DBS.put(domain, db);
		}
		return db;
	}

	private static void create(String domain, Connection connection) throws Exception {
		try (ResultSet rs = connection.getMetaData().getTables(null, null, "UNIT", null)) {
			if (rs.next()) {
				return;
			}
		}
		runScript(connection, "db/schema.sql");
		InputStream list = DBFactory.class.getClassLoader().getResourceAsStream("db/" + domain + "/scripts.txt");
		if (list != null) {
			for (String name : new String(list.readAllBytes(), StandardCharsets.UTF_8).split("\\s+")) {
				if (!name.isEmpty()) {
					runScript(connection, "db/" + domain + "/" + name);
				}
			}
		}
	}

	private static void runScript(Connection connection, String resource) throws Exception {
		connection.createStatement().execute("RUNSCRIPT FROM 'classpath:/" + resource + "' CHARSET 'UTF-8'");
	}

	/** Closes every database, so the next getDB opens them anew (a new root folder). */
	public static synchronized void closeAll() throws Exception {
		for (DBImplementor db : DBS.values()) {
			db.close();
		}
		DBS.clear();
	}
}
