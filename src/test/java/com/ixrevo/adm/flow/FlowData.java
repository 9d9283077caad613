package com.ixrevo.adm.flow;

import com.ixrevo.adm.TestHost;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The typed-in flow data of the flow instance tests (src/test/resources/flowdata): users u1-u5,
 * the flow app.leave and its instances 1 (running), 2 (finished) and 3 (cancelled).
 */
public final class FlowData {

	/** New databases with the flow data, and the host for userId. */
	public static Host start(String userId) throws Exception {
		TestHost.start("admin");
		TestHost.sql("adm", "RUNSCRIPT FROM 'classpath:/flowdata/adm.sql'");
		TestHost.sql("app", "RUNSCRIPT FROM 'classpath:/flowdata/app.sql'");
		FlowCache.clear("app", "leave");
		return new Host(userId);
	}

	/** The first line of html holding text. */
	public static String line(String html, String text) {
		for (String line : html.split("\n")) {
			if (line.contains(text)) {
				return line;
			}
		}
		throw new AssertionError("no " + text + " in " + html);
	}

	/** The buttons of the line of html holding text, e.g. "cancel jump ". */
	public static String buttons(String html, String text) {
		StringBuilder ids = new StringBuilder();
		Matcher m = Pattern.compile("type=\"button\" name=\"(\\w+)\"").matcher(line(html, text));
		while (m.find()) {
			ids.append(m.group(1)).append(' ');
		}
		return ids.toString();
	}

	/** The values of a column of the system database's rows, comma separated. */
	public static String query(String sql) throws Exception {
		StringBuilder values = new StringBuilder();
		for (com.ixrevo.Row row : DBFactory.getDB().query(sql)) {
			values.append(values.length() > 0 ? "," : "").append(row.get(0));
		}
		return values.toString();
	}
}
