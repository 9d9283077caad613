// Stands in for the platform: a signed-in user over the user's AUSER row.
package com.ixrevo;

public abstract class User {

	private final Row row;

	protected User(Row row) {
		this.row = row;
	}

	/** A column of the user's AUSER row. */
	public String get(String column) {
		return row.get(column);
	}

	public String getId() {
		return get("userid");
	}

	public String getName() {
		return get("username");
	}

	public String getLoginName() {
		return get("loginname");
	}

	public String getOrgId() {
		return get("orgid");
	}
}
