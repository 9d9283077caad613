// Stands in for the platform: the executors of a manual task.
package com.ixrevo.support;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;

import java.util.List;

public interface TaskExecutor {

	String getName(ActionContext ac);

	List<String> getUsers(DB db) throws Exception;
}
