package com.ixrevo.adm;

import com.ixrevo.Path;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.user.role.RoleCache;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the example host on new in-memory databases and a new root folder, as a test needs.
 */
public final class TestHost {

	private static int count;

	/** The host for userId; settings lines are added to the shipped settings file. */
	public static Host start(String userId, String... settings) throws Exception {
		java.nio.file.Path root = Files.createTempDirectory("adm");
		count++;
		for (String domain : new String[] { "adm", "app" }) {
			java.nio.file.Path folder = Files.createDirectories(root.resolve("domain/" + domain));
			Files.writeString(folder.resolve("datasource.xml"),
					"<datasource url=\"jdbc:h2:mem:" + domain + count + ";NON_KEYWORDS=VALUE\"/>");
		}
		String shipped = Files.readString(java.nio.file.Path.of("web/settings.properties"), StandardCharsets.UTF_8);
		Files.writeString(root.resolve("settings.properties"), shipped + "\n" + String.join("\n", settings) + "\n");
		DBFactory.closeAll();
		Path.setRootPath(root.toString());
		AdminCache.clearAll();
		OrgCache.clearAll();
		RoleCache.clearAll();
		UserGroupCache.clearAll();
		return new Host(userId);
	}

	/** The first column of the rows of sql on the system database, joined by spaces. */
	public static String column(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		DBFactory.getDB().query(sql).forEach(row -> sb.append(row.get(0)).append(' '));
		return sb.toString().trim();
	}

	/** The URL of the first button or row cell of html whose action starts with path, as written. */
	public static String action(String html, String path) {
		int at = html.indexOf("action=\"" + path);
		if (at < 0) {
			throw new AssertionError("no " + path + " in " + html);
		}
		return html.substring(at + 8, html.indexOf('"', at + 8));
	}

	/** Runs SQL on a domain's database, for the rows a test types in. */
	public static void sql(String domain, String... statements) throws Exception {
		for (String statement : statements) {
			DBFactory.getDB(domain).execute(statement);
		}
	}
}
