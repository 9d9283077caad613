// Stands in for the platform: a manual task (ttype 2) with its actions (FLOW_ACTION) and executors
// (FLOW_USER). FLOW_TASK columns read: t together type, i2 supports back (1), v3 notice type
// (0 none), i15 SMS, i17 e-mail, i18 interface notices (1 on).
package com.ixrevo.flow.meta.task;

import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.TaskExecutorProvider;
import com.ixrevo.flow.processor.ActionProcessor;
import com.ixrevo.jdbc.DB;

import java.util.ArrayList;
import java.util.List;

public class ManualTaskMeta extends TaskMeta {

	private final List<ActionProcessor> actions = new ArrayList<ActionProcessor>();
	private final List<TaskExecutorProvider> providers = new ArrayList<TaskExecutorProvider>();

	public ManualTaskMeta(Row row) {
		super(row);
	}

	public List<ActionProcessor> getActions() {
		return actions;
	}

	public ActionProcessor getAction(String elementId) {
		for (ActionProcessor action : actions) {
			if (action.getElementId().equals(elementId)) {
				return action;
			}
		}
		return null;
	}

	public List<TaskExecutorProvider> getExecutorProviders() {
		return providers;
	}

	public int getTogetherType() {
		return row.getInt("t", 0);
	}

	public boolean isSupportBack() {
		return row.getInt("i2", 0) == 1;
	}

	public boolean isNotice() {
		return row.getInt("v3", 0) != 0;
	}

	public boolean isSendSMS() {
		return row.getInt("i15", 0) == 1;
	}

	public boolean isSendEMail() {
		return row.getInt("i17", 0) == 1;
	}

	public boolean isSendInterface() {
		return row.getInt("i18", 0) == 1;
	}

	/** The task's candidate users: the caller for the start task "1", then each executor's users. */
	public List<String> getUsers(DB db, ActionContext ac, String flowInstId, String caller, String callerPostId)
			throws Exception {
		List<String> users = new ArrayList<String>();
		if ("1".equals(getTaskId())) {
			users.add(caller);
		}
		for (TaskExecutorProvider provider : providers) {
			for (String user : provider.getExecutor().getUsers(db)) {
				if (!users.contains(user)) {
					users.add(user);
				}
			}
		}
		return users;
	}
}
