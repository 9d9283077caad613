// Stands in for the platform: the administrators loaded so far, by id.
package com.ixrevo.user.admin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AdminCache {

	static final Map<String, Admin> ADMINS = Collections.synchronizedMap(new HashMap<String, Admin>());

	public static void clear(String adminId) {
		ADMINS.remove(adminId);
	}

	public static void clearAll() {
		ADMINS.clear();
	}
}
