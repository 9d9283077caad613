// Stands in for the platform: a domain's database. Type codes are the platform's: 2 text,
// other codes (11, 12, 13) whole numbers; an empty number binds as NULL.
package com.ixrevo.jdbc;

import com.ixrevo.MapList;

public interface DB {

	MapList query(String sql) throws Exception;

	MapList query(String sql, String value, int type) throws Exception;

	MapList query(String sql, String[] values, int[] types) throws Exception;

	int execute(String sql) throws Exception;

	int execute(String sql, String value, int type) throws Exception;

	int execute(String sql, String[] values, int[] types) throws Exception;

	void save(Table table) throws Exception;
}
