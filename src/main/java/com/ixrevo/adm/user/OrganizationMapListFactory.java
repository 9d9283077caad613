/*
 * Supplies the value/name organization rows for a user form. Admin users get a flat list limited
 * to their administrator's organizations, using OrgLimitSqlProvider's fragment. Other visitors get
 * every organization, arranged through TreeUtil by parentid into an indented list. Any exception
 * is logged and null is returned.
 */
package com.ixrevo.adm.user;

import com.ixrevo.MapList;
import com.ixrevo.User;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.MapListFactory;
import com.ixrevo.user.AdminUser;
import com.ixrevo.view.tree.TreeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OrganizationMapListFactory get organizations
 */
public class OrganizationMapListFactory implements MapListFactory {
	private static final Logger log = LoggerFactory.getLogger(OrganizationMapListFactory.class);
	
	private static final String SQL_ADMINISTRATOR="select orgid as value, orgname as name from AORG where ";
	private static final String SQL_ORG="select orgid as value, orgname as name,parentid from AORG order by o,orgid";
	
	/**
	 * get the mapList
	 * @param ac the action context 
	 * @return the mapList the code-name mapList
	 */
	public MapList getMapList(ActionContext ac) {
		try {
			User user=ac.getVisitor().getUser(); 
			DB db=DBFactory.getDB();	
			MapList result;
			if (user instanceof AdminUser){
				String administratorId=((AdminUser)user).getAdministratorId();
				String limit=OrgLimitSqlProvider.getAdministratorSql(administratorId);
				// The fragment is placed right after "where". An administrator with no
				// organizations therefore produces "where 1=2" and an empty list. Rows are ordered
				// by column o.
				String sql=new StringBuilder(SQL_ADMINISTRATOR).append(limit)
					.append(" order by ").append("o").toString(); 
					result=db.query(sql);
			} else {
				MapList orgList=db.query(SQL_ORG);
				// TreeUtil receives the non-breaking-space indent string and the value, name and
				// parentid column names. A null result becomes an empty MapList, so this branch
				// never returns null.
				result=TreeUtil.getEnumeration(orgList, "&nbsp;&nbsp;", "value", "name","parentid","");
				if (result==null) result=new MapList();
			} 
			return result;
		} catch (Exception e) {
			// Failures are only logged, and the caller then receives null instead of a list.
			log.error("",e);
		}
		return null;
	}

}
