// Stands in for the platform: the organizations loaded so far, by id.
package com.ixrevo.user.org;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OrgCache {

	static final Map<String, Org> ORGS = Collections.synchronizedMap(new HashMap<String, Org>());

	public static void clear(String orgId) {
		ORGS.remove(orgId);
	}

	public static void clearAll() {
		ORGS.clear();
	}
}
