// Stands in for the platform: a database over one JDBC connection, with its transaction.
package com.ixrevo.jdbc.impl;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DBImplementor implements DB {

	private final JDBCSettings settings;
	private final Connection connection;

	public DBImplementor(JDBCSettings settings, Connection connection) {
		this.settings = settings;
		this.connection = connection;
	}

	public JDBCSettings getJDBCSettings() {
		return settings;
	}

	public MapList query(String sql) throws Exception {
		return query(sql, new String[0], new int[0]);
	}

	public MapList query(String sql, String value, int type) throws Exception {
		return query(sql, new String[] { value }, new int[] { type });
	}

	public MapList query(String sql, String[] values, int[] types) throws Exception {
		try (PreparedStatement ps = prepare(sql, values, types); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			MapList list = new MapList();
			while (rs.next()) {
				Row row = new Row();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i), rs.getString(i));
				}
				list.add(row);
			}
			return list;
		}
	}

	public int execute(String sql) throws Exception {
		return execute(sql, new String[0], new int[0]);
	}

	public int execute(String sql, String value, int type) throws Exception {
		return execute(sql, new String[] { value }, new int[] { type });
	}

	public int execute(String sql, String[] values, int[] types) throws Exception {
		try (PreparedStatement ps = prepare(sql, values, types)) {
			return ps.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, String[] values, int[] types) throws Exception {
		PreparedStatement ps = connection.prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			boolean text = types[i] == 2;
			if (values[i] == null || (!text && values[i].isEmpty())) {
				ps.setNull(i + 1, text ? Types.VARCHAR : Types.BIGINT);
			} else {
				ps.setString(i + 1, values[i]);
			}
		}
		return ps;
	}

	/**
	 * Saves each row: a DeleteRow deletes, a row with old values updates, others insert. Values
	 * of names the table lacks are left out; an empty key column of a new row gets max + 1.
	 */
	public void save(Table table) throws Exception {
		Map<String, Boolean> columns = getColumns(table.getName());
		for (TableRow row : table.getRows()) {
			if (row.isInsertRow()) {
				for (String key : table.getKeys()) {
					if (Checker.isEmpty(row.getValue(key)) && !columns.get(key.toLowerCase())) {
						MapList max = query("select coalesce(max(" + key + "),0)+1 as id from " + table.getName());
						row.setValue(key, max.get(0, "id"));
					}
				}
			}
			Map<String, String> values = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> e : row.getValues().entrySet()) {
				if (columns.containsKey(e.getKey())) {
					values.put(e.getKey(), e.getValue());
				}
			}
			List<String> params = new ArrayList<String>();
			List<Integer> types = new ArrayList<Integer>();
			StringBuilder sql = new StringBuilder();
			if (row.isInsertRow()) {
				sql.append("insert into ").append(table.getName()).append(" (").append(String.join(",", values.keySet()))
						.append(") values (").append("?,".repeat(values.size()));
				sql.setLength(sql.length() - 1);
				sql.append(')');
				add(params, types, columns, values);
			} else {
				if (row.isUpdateRow()) {
					sql.append("update ").append(table.getName()).append(" set ");
					for (String column : values.keySet()) {
						sql.append(column).append("=?,");
					}
					sql.setLength(sql.length() - 1);
					add(params, types, columns, values);
				} else {
					sql.append("delete from ").append(table.getName());
				}
				Map<String, String> where = new LinkedHashMap<String, String>();
				for (String key : table.getKeys()) {
					String old = row.getOldValue(key);
					where.put(key.toLowerCase(), old == null ? row.getValue(key) : old);
				}
				sql.append(" where ");
				for (String key : where.keySet()) {
					sql.append(key).append("=? and ");
				}
				sql.setLength(sql.length() - 5);
				add(params, types, columns, where);
			}
			int[] t = new int[types.size()];
			for (int i = 0; i < t.length; i++) {
				t[i] = types.get(i);
			}
			execute(sql.toString(), params.toArray(new String[0]), t);
		}
	}

	private static void add(List<String> params, List<Integer> types, Map<String, Boolean> columns, Map<String, String> values) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			params.add(e.getValue());
			types.add(Boolean.TRUE.equals(columns.get(e.getKey())) ? 2 : 12);
		}
	}

	/** The table's columns in lower case, true for a text column. */
	private Map<String, Boolean> getColumns(String table) throws Exception {
		Map<String, Boolean> columns = new LinkedHashMap<String, Boolean>();
		try (PreparedStatement ps = connection.prepareStatement("select * from " + table + " where 1=0")) {
			ResultSetMetaData md = ps.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				int type = md.getColumnType(i);
				boolean text = type == Types.VARCHAR || type == Types.CHAR || type == Types.CLOB
						|| type == Types.NVARCHAR || type == Types.LONGVARCHAR;
				columns.put(md.getColumnName(i).toLowerCase(), text);
			}
		}
		return columns;
	}

	public void begin() throws Exception {
		connection.setAutoCommit(false);
	}

	public void commit() throws Exception {
		if (!connection.getAutoCommit()) {
			connection.commit();
			connection.setAutoCommit(true);
		}
	}

	public void rollback() throws Exception {
		if (!connection.getAutoCommit()) {
			connection.rollback();
			connection.setAutoCommit(true);
		}
	}

	public void close() throws Exception {
		connection.close();
	}
}
