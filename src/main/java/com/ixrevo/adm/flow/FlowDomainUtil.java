/*
 * Keeps the task-tree selection (node id, domain, flow id) and the display toggles in the session.
 * Request parameters overwrite the stored values, and the stored values are used when the request
 * has none.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.util.Checker;

public class FlowDomainUtil {
	
	private static final String ID="adm.tasktree.id";
	private static final String DOMAIN="adm.tasktree.domain";
	private static final String FLOW_ID="adm.tasktree.flowid";
	
	public static String getId(ActionContext ac){
		return (String)ac.getSessionAttribute(ID);
	}
	
	public static boolean showActions(ActionContext ac){
		// Only the exact string "1" counts as on, and the defaults are "1" for actions, splits and
		// joins but "0" for executors.
		String show=ActionContextHelper.getRequest2Session(ac, "tasktree.actions", "adm.tasktree.actions", "1");
		return "1".equals(show);
	}
	
	public static boolean showSplits(ActionContext ac){
		String show=ActionContextHelper.getRequest2Session(ac, "tasktree.splits", "adm.tasktree.splits", "1");
		return "1".equals(show);
	}
	
	public static boolean showJoins(ActionContext ac){
		String show=ActionContextHelper.getRequest2Session(ac, "tasktree.joins", "adm.tasktree.joins", "1");
		return "1".equals(show);
	}
	
	public static boolean showExecutors(ActionContext ac){
		String show=ActionContextHelper.getRequest2Session(ac, "tasktree.executors", "adm.tasktree.executors", "0");
		return "1".equals(show);
	}
	
	public static String getDomain(ActionContext ac){
		// A non-empty request value replaces the stored domain; otherwise the last stored one is
		// returned, which may be null.
		String domain=ac.getRequestParameter("domain");
		if (!Checker.isEmpty(domain)){
			ac.setSessionAttribute(DOMAIN, domain);
			return domain;
		}
		return (String)ac.getSessionAttribute(DOMAIN);
	}
	
	public static String getFlowId(ActionContext ac){
		String flowId=ac.getRequestParameter("fid");
		if (!Checker.isEmpty(flowId)){
			ac.setSessionAttribute(FLOW_ID, flowId);
			return flowId;
		}
		return (String)ac.getSessionAttribute(FLOW_ID);
	}

	
	/**
	 * The tasktree.id value is split at its first dot, so "hr.leave.v2" stores domain "hr" and
	 * flow id "leave.v2". An id with no dot, or one that starts with a dot, clears both the domain
	 * and the flow id.
	 */
	public static void setParameters(ActionContext ac){
		String id=ac.getRequestParameter("tasktree.id");
		// An empty string is not null, so it is still stored as the id and clears the domain and
		// flow id.
		if (id!=null){
			ac.setSessionAttribute(ID,id);
			int index=id.indexOf(".");
			if (index>0){
				ac.setSessionAttribute(DOMAIN, id.substring(0,index));
				ac.setSessionAttribute(FLOW_ID, id.substring(index+1));
			}else{
				ac.setSessionAttribute(DOMAIN, null);
				ac.setSessionAttribute(FLOW_ID, null);
			}
		}
	}
	
}
