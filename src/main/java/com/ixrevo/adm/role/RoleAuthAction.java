/*
 * Saves the privilege tree of one role in one domain by replacing rather than merging. It deletes
 * the role's rows for that domain, inserts one AROLEPRIVILEGE row per ticked privilege, then
 * clears the role, organisation, user-group and admin caches. Nothing happens when the role id or
 * domain parameter is empty.
 */
package com.ixrevo.adm.role;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.user.admin.AdminCache;
import com.ixrevo.user.group.UserGroupCache;
import com.ixrevo.user.org.OrgCache;
import com.ixrevo.user.role.RoleCache;
import com.ixrevo.util.Checker;
import com.ixrevo.util.StringUtil;

public class RoleAuthAction extends DefaultAction {

	private static final String SQL_CLEAR = "delete from AROLEPRIVILEGE where roleid=? and domain=?";

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		// 角色和子系统id
		String roleId = ac.getRequestParameter("role.privileges.roleid");
		String domain = ac.getRequestParameter("role.privileges.domain");
		if (Checker.isEmpty(roleId) || Checker.isEmpty(domain)) {
			return;
		}
		// 第一步：点击保存时，先将其roleid和domain都相同的数据删除
		db.execute(SQL_CLEAR, new String[]{roleId, domain},new int[]{2,2});
		// 将所有被勾中的节点放到这个checks中
		String[] checks = ac
				.getRequestParameters("_treecheck");
		// When nothing is ticked the delete has still run, so the role loses every privilege in
		// the domain.
		if (!Checker.isEmpty(checks)) {
			Table table = new Table("adm", "AROLEPRIVILEGE");
			for (int i = 0; i < checks.length; i++) {
				// 过滤掉非权限节点
				if ("-".equals(checks[i])) {
					continue;
				}
				// 根据勾中的子菜单项split()成数组
				String[] privileges = StringUtil.split(checks[i], ",");
				// 此为添加入库的action，所以用addInsertRow
				TableRow tr = table.addInsertRow();
				tr.setValue("roleid", roleId);
				tr.setValue("domain", domain);
				// Pieces 1 to 3 of the comma-split check value fill type, rid and pid; piece 0 is
				// not stored.
				tr.setValue("type", privileges[1]);
				tr.setValue("rid", privileges[2]);
				tr.setValue("pid", privileges[3]);
			}
			db.save(table);
		}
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
