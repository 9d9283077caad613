// Stands in for the platform: the data privileges of a unit or an enumeration (DATAPRIVILEGE
// rows of its dpid).
package com.ixrevo.user.privilege;

public class DataPrivilege {

	private final String[] ids;
	private final String[] names;
	private final String[] titles;

	DataPrivilege(String[] ids, String[] names, String[] titles) {
		this.ids = ids;
		this.names = names;
		this.titles = titles;
	}

	public String[] getIds() {
		return ids;
	}

	public String[] getNames() {
		return names;
	}

	public String[] getTitles() {
		return titles;
	}
}
