// Stands in for the platform: a domain's JDBC settings.
package com.ixrevo.jdbc.impl;

import com.ixrevo.jdbc.database.Database;

public class JDBCSettings {

	private final String url;
	private final Database database = new Database();

	public JDBCSettings(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public Database getDatabase() {
		return database;
	}
}
