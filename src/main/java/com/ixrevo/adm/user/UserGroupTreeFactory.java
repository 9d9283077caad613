/*
 * Builds the group tree for the selected user, with a checkbox per group. createTree loads the
 * user's group rows and, for admin operators, their administrator into fields. It then calls the
 * base GroupTreeFactory, which calls the overridden hooks for each group. Those hooks read both
 * fields, so they depend on createTree filling them first. The tree's action is set to a count
 * label that UserAuthUI shows.
 */
package com.ixrevo.adm.user;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.User;
import com.ixrevo.adm.group.GroupTreeFactory;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.user.AdminUser;
import com.ixrevo.user.admin.Admin;
import com.ixrevo.user.admin.AdminFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DateUtil;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.util.Html;

/**
 * UserGroupTreeFactory
 */
public class UserGroupTreeFactory extends GroupTreeFactory {
	private static final String SQL_GROUPS="select groupid,expireddate"
		+" from AUSERGROUP where userid=?";
	/**
	 * It stays null for operators who are not admin users, which leaves every checkbox enabled.
	 */
	private Admin administrator=null; 
	/**
	 * Holds the selected user's groupid and expireddate rows, loaded in createTree.
	 */
	private MapList groups;
	
	@Override
	public Tree createTree(ActionContext ac, String treeDomain) throws Exception {
		String userId=UserAuthUI.getAndSetUserId(ac);
		if (Checker.isEmpty(userId)) return null;
		
		User operator=ac.getVisitor().getUser();
		if (operator instanceof AdminUser){
			String administratorId=operator.get("adminid");
			administrator=AdminFactory.getAdmin(administratorId);
		}  
		DB db=DBFactory.getDB(); 
		groups=db.query(SQL_GROUPS,userId,2);

		Tree tree=super.createTree(ac, treeDomain);
		// With 2 assigned groups and a tree size of 7, the action becomes " (2/7)".
		tree.setAction(" ("+groups.size()+"/"+tree.size()+")");
		
		return tree; 
	}
	
	@Override
	protected void setTitle(Tree tree, Row row){
		// The remark replaces the title only when it is non-empty; otherwise the base title stays.
		String remark=row.get("remark");
		if (!Checker.isEmpty(remark)) tree.setTitle(remark);
	}
	
	@Override
	protected void setCustomAttribute(Tree tree,String groupId){
		tree.setCheckValue(groupId);
		String checkbox;
		// An assigned group outside the administrator's groups ends up as "checked disabled". For
		// non-admin operators, every box gets the setDate click handler.
		if (groups.findRowIndex("groupid", groupId)>=0){
			checkbox="checked";
		} else {
			checkbox="";
		}
		if (administrator!=null && !administrator.containsGroup(groupId)){
			checkbox+=" disabled";
		} else {
			checkbox+=" onclick=\"setDate(this)\"";
		}
		tree.setCheckAttribute(checkbox);
	}
	
	@Override
	protected void setName(Tree tree,String groupId,String groupName,
			int roleCount,int privilegeCount){
		// The name reads roleCount, groupName and privilegeCount, followed by an expiry-date input
		// named "groupexpireddate." plus the group id.
		StringBuffer html=new StringBuffer();
		html.append(roleCount).append(" ").append(groupName)
			.append(" ").append(privilegeCount);
		String expiredDate=null;
		Row row=groups.findRow("groupid", groupId);
		html.append("<input name=\"groupexpireddate.")
			.append(groupId).append("\" onclick=\"WdatePicker()\" readonly=\"readonly\"");
		// For an unassigned group the date input is hidden and disabled, so browsers do not submit
		// it.
		if (row==null){
			html.append(" style=\"visibility:hidden\" disabled=\"disabled\" ");
		} else {
			expiredDate=row.get("expireddate"); 
			// For an assigned group, the stored expiry date is written into the input through
			// Html.setValue.
			Html.setValue(html, expiredDate);
		}
		html.append("class=\"SD date");
		// The "expired" class is added when DateUtil.getDays from the expiry date to the current
		// date is zero or more.
		if (!Checker.isEmpty(expiredDate) && DateUtil.getDays(expiredDate, DateUtil.getCurrentDate())>=0) html.append(" expired");
		html.append("\" />"); 
		
		tree.setName(html.toString());
	}
}
