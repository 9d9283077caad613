/*
 * Deletes one organization and every row that refers to it, refusing when another organization
 * still lists it as parent. Inside the transaction it removes the organization row and its leader,
 * level, administrator and role links, then detaches its users. Finally it drops the
 * organization's cache entry and all admin cache entries so later reads reload from the tables.
 */
package com.ixrevo.adm.org;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.util.Checker;

/**
 * 删除机构。
 */
public class DeleteOrgAction extends TransactionAction {

	private static final String CONFIRM = "select * from AORG where parentid=?";
	private static final String ORG = "delete from AORG where orgid=?";
	private static final String ORG_LEADER = "delete from AORGLEADER where orgid=?";
	private static final String ORG_LEVEL = "delete from AORGLEVEL where upperid=? or lowerid=? ";
	private static final String ADMIN = "delete from AADMINORG where orgid=?";
	private static final String ROLE = "delete from AORGROLE where orgid=?";
	private static final String USER = "update AUSER set orgid='' where orgid=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		String orgId = ac.getRequestParameter("orgid");
		// Any row here means the organization still has children, so the action fails with a
		// message carrying the id and writes nothing.
		MapList list = db.query(CONFIRM, orgId, 2);
		if (!Checker.isEmpty(list)) {
			ac.getActionResult().setSuccessful(false);
			ac.getActionResult().addErrorMessage(LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.ORG_HAS_SUBNODES, orgId));
			return;
		}
		db.execute(ORG, orgId, 2);
		db.execute(ORG_LEADER, orgId, 2);
		// The same id fills both placeholders, so level rows where it is the upper or the lower
		// end are removed together.
		db.execute(ORG_LEVEL, new String[] { orgId, orgId }, new int[] { 2, 2 });
		db.execute(ADMIN, orgId, 2);
		db.execute(ROLE, orgId, 2);
		// Users are kept but detached by setting their orgid to an empty string.
		db.execute(USER, orgId, 2);
		OrgCache.clear(orgId);
		AdminCache.clearAll();
	}
}
