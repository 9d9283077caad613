// Stands in for the platform: one executor row of a manual task (FLOW_USER: etype, ee). Types:
// 1 users (ee: user ids, comma separated), 2 role (AUSERROLE), 3 group (AUSERGROUP); other types
// give no users here.
package com.ixrevo.flow.meta;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.TaskExecutor;
import com.ixrevo.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskExecutorProvider implements TaskExecutor {

	private static final String[] LABELS = { "用户", "角色", "用户组" };
	private static final String[] NAMES = { "select username as n from AUSER where userid=?",
			"select rolename as n from AROLE where roleid=?", "select groupname as n from AGROUP where groupid=?" };
	private static final String[] MEMBERS = { null, "select userid from AUSERROLE where roleid=? order by userid",
			"select userid from AUSERGROUP where groupid=? order by userid" };

	private final int type;
	private final String expression;

	public TaskExecutorProvider(Row row) {
		type = row.getInt("etype", 0);
		expression = row.get("ee");
	}

	public TaskExecutor getExecutor() {
		return this;
	}

	public String getName(ActionContext ac) {
		if (type < 1 || type > 3) {
			return type + ": " + expression;
		}
		try {
			DB db = DBFactory.getDB();
			StringBuilder name = new StringBuilder(LABELS[type - 1]).append(": ");
			String[] ids = StringUtil.split(expression, ",");
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i].trim();
				MapList list = db.query(NAMES[type - 1], id, 2);
				name.append(i > 0 ? "," : "").append(list.isEmpty() ? id : list.get(0, "n"));
			}
			return name.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public List<String> getUsers(DB db) throws Exception {
		List<String> users = new ArrayList<String>();
		for (String part : StringUtil.split(expression, ",")) {
			String id = part.trim();
			if (type == 1) {
				users.add(id);
			} else if (type == 2 || type == 3) {
				for (Row row : db.query(MEMBERS[type - 1], id, 2)) {
					users.add(row.get("userid"));
				}
			}
		}
		return users;
	}
}
