// Stands in for the platform: the user groups loaded so far, by id.
package com.ixrevo.user.group;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserGroupCache {

	static final Map<String, UserGroup> GROUPS = Collections.synchronizedMap(new HashMap<String, UserGroup>());

	public static void clear(String groupId) {
		GROUPS.remove(groupId);
	}

	public static void clearAll() {
		GROUPS.clear();
	}
}
