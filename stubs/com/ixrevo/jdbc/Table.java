// Stands in for the platform: rows to save into one table of a domain.
package com.ixrevo.jdbc;

import java.util.ArrayList;
import java.util.List;

public class Table {

	private final String domain;
	private final String name;
	private final String[] keys;
	private final List<TableRow> rows = new ArrayList<TableRow>();

	public Table(String domain, String name) {
		this(domain, name, new String[0]);
	}

	public Table(String domain, String name, String[] keys) {
		this.domain = domain;
		this.name = name;
		this.keys = keys;
	}

	public String getDomain() {
		return domain;
	}

	public String getName() {
		return name;
	}

	public String[] getKeys() {
		return keys;
	}

	public List<TableRow> getRows() {
		return rows;
	}

	public TableRow addInsertRow() {
		TableRow row = new TableRow();
		rows.add(row);
		return row;
	}
}
