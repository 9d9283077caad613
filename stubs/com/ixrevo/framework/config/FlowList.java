// Stands in for the platform: the flows of every domain (GlobalSettings.getDomains()), read from
// each domain's FLOW table. Values are "domain.flowid"; with domains, each domain comes first as
// a row whose value is the domain name.
package com.ixrevo.framework.config;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.util.DBHelper;

public class FlowList {

	private static final String FLOWS = "select fid,n from FLOW order by o,fid";

	public static MapList getEnumeration(boolean withDomains) {
		MapList list = new MapList();
		try {
			for (String domain : GlobalSettings.getDomains()) {
				if (withDomains) {
					add(list, domain, GlobalSettings.getDomainName(domain));
				}
				for (Row row : DBHelper.getDomainDB(domain).query(FLOWS)) {
					add(list, domain + "." + row.get("fid"), row.get("n"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("could not list the flows", e);
		}
		return list;
	}

	private static void add(MapList list, String value, String name) {
		int index = list.size();
		list.put(index, "value", value);
		list.put(index, "name", name);
	}
}
