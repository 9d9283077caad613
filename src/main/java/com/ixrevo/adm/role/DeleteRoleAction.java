package com.ixrevo.adm.role;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.adm.AdmLang;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.TransactionAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.user.role.RoleCache;
import com.ixrevo.util.Checker;

/**
 * 角色-树形结构-右击-删除角色
 */
public class DeleteRoleAction extends TransactionAction {

	/**
	 * sql statements
	 */
	private static final String CONFIRM = "select * from AROLE where parentid=?";
	/**
	 * After the role row is deleted, every admin, organisation, group, user and privilege link to
	 * it is deleted too, so no link row points at a missing role.
	 */
	private static final String ROLE_DELETE = "delete from AROLE where roleid=?";
	private static final String ADMINISTRATOR_DELETE = "delete from AADMINROLE where roleid=?";
	private static final String ORGANIZATION_DELETE = "delete from AORGROLE where roleid=?";
	private static final String GROUP_DELETE = "delete from AGROUPROLE where roleid=?";
	private static final String USER_DELETE = "delete from AUSERROLE where roleid=?";
	private static final String PRIVILEGE_DELETE = "delete from AROLEPRIVILEGE where roleid=?";

	public DeleteRoleAction() {
	}

	/**
	 * 逻辑事务处理
	 */
	public void doAction(DB db, ActionContext ac) throws Exception {
		// 获得自定义指定的请求参数 角色编号
		String roleId = ac.getRequestParameter("roleid");
		// account the role of subset nodes information
		MapList list = db.query(CONFIRM, roleId,2);
		// A role that still has child roles is never deleted. The request fails with a message
		// naming the role id.
		if (!Checker.isEmpty(list)) {
			// 拒绝删除角色,并发出提示信息
			ac.getActionResult().setSuccessful(false);
			ac.getActionResult().addErrorMessage(
					LangUtil.get(ac, AdmLang.DOMAIN, AdmLang.ROLE_HAS_SUBNODES, roleId));
		} else {
			// delete the role for all non-subset
			db.execute(ROLE_DELETE, roleId,2);
			// delete from the administrator from the role
			db.execute(ADMINISTRATOR_DELETE, roleId,2);
			// delete from the organization in a role
			db.execute(ORGANIZATION_DELETE, roleId,2);
			// delete from the group in a role
			db.execute(GROUP_DELETE, roleId,2);
			// delete from the user staff in a role
			db.execute(USER_DELETE, roleId,2);
			// delete from the role privileges
			db.execute(PRIVILEGE_DELETE, roleId,2);

			// 角色缓存清空
			RoleCache.clear(roleId);
			// 组织清空
			OrgCache.clearAll();
			// 用户组清空
			UserGroupCache.clearAll();
			// 管理员清空
			AdminCache.clearAll();
		}
	}
}
