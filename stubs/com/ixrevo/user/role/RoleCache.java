// Stands in for the platform: the roles loaded so far, by id.
package com.ixrevo.user.role;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RoleCache {

	static final Map<String, Role> ROLES = Collections.synchronizedMap(new HashMap<String, Role>());

	public static void clear(String roleId) {
		ROLES.remove(roleId);
	}

	public static void clearAll() {
		ROLES.clear();
	}
}
