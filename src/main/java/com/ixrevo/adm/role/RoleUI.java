/*
 * Prepares the parentid choice on the role form, or removes it. Options are filled in when the
 * form has no record, or when its first record already has a parent. In show mode a every role is
 * offered. In other modes the role itself is left out by the SQL, and the rows then pass through
 * TreeUtil.filterParentId. A record with an empty parentid loses the element entirely.
 */
package com.ixrevo.adm.role;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.tree.TreeUtil;

public class RoleUI implements UnitInterceptor{
	private static final String SQL_PARENT = "select roleid as value ,rolename as name,parentid,o from AROLE where roleid!=? order by o";
	private static final String SQL_PARENT_ADD = "select roleid as value ,rolename as name,o from AROLE order by o";
   public String intercept(ActionContext ac,Unit unit) throws Exception{
	   MapList data=unit.getData();		  
	   // An empty data set means no record is loaded yet. A first row with an empty parentid is a
	   // root role, which goes to the else branch.
	   if(Checker.isEmpty(data)||!Checker.isEmpty(data.getRow(0).get("parentid"))){
		   String unitShowMode=unit.getShowMode();
		   DB db = DBFactory.getDB();		   
		   // With no record there is no own id, so the empty string is bound to roleid!=?.
		   String roleId=Checker.isEmpty(data)?"":data.getRow(0).get("roleid");
		   MapList parents;
		   if("a".equals(unitShowMode))
		       parents = db.query(SQL_PARENT_ADD);
		   else
			   parents = TreeUtil.filterParentId(db,SQL_PARENT,roleId,"parentid",2);
		  
		   
		   Element element=unit.getElement("parentid");
		   element.setObject(parents);		   
		   // Only mode a takes a preselected parent, from the parentid request parameter.
		   if("a".equals(unitShowMode))
				element.setDefaultValue(ac.getRequestParameter("parentid"));// 接收并显示父节点
	   }else{
		   unit.removeElement("parentid");
	   }
	   return unit.write(ac);
	}
}
