package com.ixrevo.adm;

import com.ixrevo.Path;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.user.role.RoleCache;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

	/**
	 * The URL of the button of html whose action starts with path, with the fields html posts as
	 * written: each input's value (a checkbox only when checked) and each select's chosen options,
	 * comma-joined (a single select's first option when none is chosen).
	 */
	public static String submit(String html, String path) {
		String url = action(html, path);
		StringBuilder query = new StringBuilder(url.contains("?") ? "" : "?");
		Matcher m = Pattern.compile("<input type=\"(\\w+)\" name=\"([^\"]+)\" value=\"([^\"]*)\"([^>]*)>|<select name=\"([^\"]+)\"[^>]*>(.*?)</select>").matcher(html);
		while (m.find()) {
			List<String> chosen = new ArrayList<String>();
			if (m.group(1) != null && !m.group(1).equals("button") && (!m.group(1).equals("checkbox") || m.group(4).contains("checked"))) {
				chosen.add(m.group(3));
			}
			Matcher option = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(m.group(1) == null ? m.group(6) : "");
			for (boolean first = true; option.find(); first = false) {
				if (option.group(2) != null || first && !m.group(0).contains(" multiple>") && !m.group(6).contains(" selected")) {
					chosen.add(option.group(1));
				}
			}
			if (m.group(1) == null ? !m.group(6).isEmpty() : !chosen.isEmpty()) {
				String value = String.join(",", chosen).replace("&quot;", "\"").replace("&lt;", "<").replace("&amp;", "&");
				query.append('&').append(m.group(1) == null ? m.group(5) : m.group(2)).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
			}
		}
		return url + query;
	}

	/** html with the box name of the given value ticked. */
	public static String tick(String html, String name, String value) {
		String box = "name=\"" + name + "\" value=\"" + value + "\"";
		return html.replace(box + "/>", box + " checked/>");
	}

	/** html with list row (from 0) ticked or not: the value its box puts in the row's hidden _s_<unit> field. */
	public static String tickRow(String html, String unitId, int row, boolean ticked) {
		String field = "name=\"_s_" + unitId + "\" value=\"";
		int at = -1;
		for (int i = 0; i <= row; i++) {
			at = html.indexOf(field, at + 1);
		}
		at += field.length();
		return html.substring(0, at) + (ticked ? "1" : "") + html.substring(html.indexOf('"', at));
	}

	/** Runs SQL on a domain's database, for the rows a test types in. */
	public static void sql(String domain, String... statements) throws Exception {
		for (String statement : statements) {
			DBFactory.getDB(domain).execute(statement);
		}
	}
}
