// Stands in for the platform: password hashing and the lookups the user stand-ins share on the
// system database.
package com.ixrevo;

import com.ixrevo.jdbc.DBFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public class UserSupport {

	/** The SHA-256 hash of the password's UTF-8 bytes, in lower-case hex. */
	public static String encodePassword(String password) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Rows of the system database, each value bound as text. */
	public static MapList query(String sql, String... values) {
		int[] types = new int[values.length];
		Arrays.fill(types, 2);
		try {
			return DBFactory.getDB().query(sql, values, types);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The first column of each row of the query. */
	public static String[] getIds(String sql, String... values) {
		MapList list = query(sql, values);
		String[] ids = new String[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.getRow(i).values().iterator().next();
		}
		return ids;
	}
}
