/*
 * Runs the default save, then keeps role references and levels consistent. Only the first row of
 * the first table is examined. When that row is an update, a changed role id is rewritten in child
 * roles' parentid and in the admin, org, group, user and privilege link tables. Every role's
 * rolelevel is then recomputed from the AROLE rows, and on update the role, org, group and admin
 * caches are cleared.
 */
package com.ixrevo.adm.role;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.user.role.RoleCache;
import com.ixrevo.view.tree.TreeUtil;

public class SaveRoleAction extends DefaultAction {
	private static final String ROLES_UPDATE="update AROLE set parentid=? where parentid=?";
	private static final String ADMINISTRATOR_UPDATE="update AADMINROLE set roleid=? where roleid=?";
	private static final String ORGANIZATION_UPDATE="update AORGROLE set roleid=? where roleid=?";
	private static final String GROUP_UPDATE="update AGROUPROLE set roleid=? where roleid=?";
	private static final String USER_UPDATE="update AUSERROLE set roleid=? where roleid=?";
	private static final String PRIVILEGE_UPDATE="update AROLEPRIVILEGE set roleid=? where roleid=?";
	private static final String LEVEL_QUERY="select * from AROLE";
	private static final String LEVEL_UPDATE="update AROLE set rolelevel=? where roleid=?";
	/**
	 * Type codes for LEVEL_UPDATE's two parameters, the level then the role id, in that order.
	 */
	private static final int[] LEVEL_UPDATE_TYPES={11,2};
	
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		TableRow tr=ac.getTables().get(0).getRows().get(0);
		if(tr.isUpdateRow()){
			String newId=tr.getValue("roleid");
			String oldId=tr.getOldValue("roleid");
			this.update(db,newId,oldId);			
		}	
		MapList roles = db.query(LEVEL_QUERY);
		this.updateLevel(db,roles);
		
		// Caches are cleared only for updates; an inserted role skips this step.
		if(tr.isUpdateRow()){
			RoleCache.clearAll();
			OrgCache.clearAll();			
			UserGroupCache.clearAll();
			AdminCache.clearAll();
		}
	}
	
	private void update(DB db,String newRoleId,String oldRoleId)throws Exception{
		// When the id is unchanged there is nothing to rewrite, so the six updates are skipped.
		if(oldRoleId.equals(newRoleId))
			return;
		// New id first and old id second, matching "set x=? where x=?". Example: renaming r1 to r2
		// turns every parentid and link roleid r1 into r2.
		String[] values=new String[]{newRoleId,oldRoleId};
		final int[] types=new int[]{2,2};
		db.execute(ROLES_UPDATE, values, types);
		db.execute(ADMINISTRATOR_UPDATE, values, types);
		db.execute(ORGANIZATION_UPDATE, values, types);
		db.execute(GROUP_UPDATE, values, types);
		db.execute(USER_UPDATE, values, types);
		db.execute(PRIVILEGE_UPDATE, values, types);
	}
	
	/**
	 * Each role's level is the size of what TreeUtil.getParents returns for it within the full
	 * role list. One update runs per role, so n roles cost n statements.
	 */
	private void updateLevel(DB db,MapList roles)throws Exception{
		int size=roles.size();
		for(int i=0;i<size;i++){
			String id=roles.getRow(i).get("roleid");
			MapList parents=TreeUtil.getParents(roles, id, "roleid", "parentid");
			db.execute(LEVEL_UPDATE, new String[]{Integer.toString(parents.size()),id},LEVEL_UPDATE_TYPES);
		}
	}
}
