/*
 * Saves the users ticked in the add-users list as members of the role held in the session,
 * inserting one AUSERROLE row per ticked line with hold set to 1.
 */
package com.ixrevo.adm.role;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;

/**
 * 角色-«添加用户至角色»界面的保存按钮事件类
 */
public class AddRoleUsersAction extends DefaultAction {
	@Override
	public void doAction(DB db,ActionContext ac) throws Exception {
		// 会话属性 : 角色 ID
		String roleId = ac.getSessionAttribute("adm.role.relation.roleid", null);
		// 请求参数：每一行的选择标记，值为空或1
		String[] select = ac.getRequestParameters("_s_role.user.add.list");
		// 请求参数 : 用户编号
		String[] userId = ac.getRequestParameters("role.user.add.list.userid");
		// 记录每一次用户角色关联记录
		Table table = new Table("adm", "AUSERROLE");
		// select and userId are parallel arrays from the same list, so index i in one matches row
		// i in the other; only rows marked "1" are inserted.
		for (int i = 0; i < select.length; i++) {
			if ("1".equals(select[i])) {
				TableRow tr = table.addInsertRow();
				tr.setValue("userid", userId[i]);// 用户编号
				tr.setValue("roleid", roleId);// 角色
				tr.setValue("hold", "1");
			}
		}
		// When no row was ticked the table stays empty and nothing is saved.
		if (!Checker.isEmpty(table)) {
			db.save(table);
		}
	}
}
