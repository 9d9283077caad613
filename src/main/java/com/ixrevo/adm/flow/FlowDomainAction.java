/*
 * Base action for flow administration that picks the per-domain database and remembers the domain
 * in an instance field for subclasses. The domain is looked up from the request first and then
 * from FlowDomainUtil, which falls back to the session.
 */
package com.ixrevo.adm.flow;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlowDomainAction extends DefaultAction {

	private static final Logger log=LoggerFactory.getLogger(FlowDomainAction.class);
	
	/**
	 * Holds the domain chosen by the last getDB call on this instance; it is null until getDB has
	 * run.
	 */
	protected String domain;
	
	
	protected DB getDB(ActionContext ac){
		// The flowchart.domain request parameter takes precedence over the domain held by
		// FlowDomainUtil.
		domain=ac.getRequestParameter("flowchart.domain");
		if (Checker.isEmpty(domain)){
			domain=FlowDomainUtil.getDomain(ac);
		}
		if (log.isDebugEnabled()){
			log.debug("server domain="+domain);
		}
		if (Checker.isEmpty(domain)){
			log.error("could not find domain!");
			// The result is marked failed with a localised message before the throw, so the caller
			// sees an error even though the exception carries no message.
			ac.getActionResult().setSuccessful(false);
			ac.getActionResult().addErrorMessage(LangUtil.get(ac, "dev", "action.timeout"));
			throw new RuntimeException();
		}
		return DBHelper.getDomainDB(domain);
	}
	
	
}
