/*
 * Checks the administrator screens against a fixed set of rows: two orgs, one group and two roles
 * under root, with o1 granting r1, g1 granting r2, and r1 holding one app privilege. Each test
 * starts on new databases with administrator a1 (Alice) already saved through the form. LINKS
 * counts one administrator's rows in the three grant tables and AUSER, so a rename or a delete can
 * be checked with a single query.
 */
package com.ixrevo.adm.admin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminTest {
	private static final String LINKS = "select count(*) from (select adminid from AADMINORG union all select adminid from AADMINGROUP"
			+ " union all select adminid from AADMINROLE union all select adminid from AUSER) where adminid=";
	private Host host;

	@BeforeEach
	void start() throws Exception {
		host = TestHost.start("admin");
		TestHost.sql("adm", "insert into AORG (orgid, orgname, parentid) values ('o1', 'North', 'root'), ('o2', 'South', 'root')",
				"insert into AGROUP (groupid, groupname, parentid) values ('g1', 'Buyers', 'root')",
				"insert into AROLE (roleid, rolename, parentid) values ('r1', 'Clerk', 'root'), ('r2', 'Manager', 'root')",
				"insert into AORGROLE values ('o1', 'r1')", "insert into AGROUPROLE values ('g1', 'r2')",
				"insert into AROLEPRIVILEGE values ('r1', 'app', '1', 'order', 's')");
		assertTrue(host.handle("/adm/admin.form/save.do?admin.form.adminid=a1&admin.form.adminname=Alice").endsWith("successful=true"));
	}

	/**
	 * Reads row 0 and column 0 as a string, so the query must return at least one row.
	 */
	private static String count(String sql) throws Exception {
		return DBFactory.getDB().query(sql).getRow(0).get(0);
	}

	@Test
	void renamesAndDeletesAnAdministratorWithItsLinks() throws Exception {
		TestHost.sql("adm", "insert into AUSER (userid, userlevel, adminid) values ('ua', 2, 'a1')", "insert into AADMINORG values ('a1', 'o1')",
				"insert into AADMINGROUP values ('a1', 'g1')", "insert into AADMINROLE values ('a1', 'r1')");
		// Saved as printed, the form updates the administrator in place.
		String form = host.handle("/adm/admin.form.do?m=e&adminid=a1");
		// Only the posted id changes, from a1 to a2, and this renames the administrator; the three
		// checks below show that all four links follow the new id.
		assertTrue(host.handle(TestHost.submit(form, "/adm/admin.form/save").replace("adminid=a1&admin.form.adminname", "adminid=a2&admin.form.adminname"))
				.endsWith("successful=true"));
		assertEquals("0", count(LINKS + "'a1'"));
		assertEquals("4", count(LINKS + "'a2'"));
		assertEquals("a2", count("select adminid from AADMIN"));

		// The form has no delete box: its Delete deletes the administrator shown.
		form = host.handle("/adm/admin.form.do?m=e&adminid=a2");
		assertFalse(form.contains("_d_"), form);
		assertTrue(host.handle(TestHost.submit(form, "/adm/admin.form/delete")).endsWith("successful=true"));
		assertEquals("0", count(LINKS + "'a2'"));
		// User ua survives the delete; only its link to the administrator is cleared.
		assertEquals("", count("select adminid from AUSER where userid='ua'"));
		assertFalse(host.handle("/adm/admin.list.do").contains("value=\"a2\""));
	}

	@Test
	void authorizesAnAdministrator() throws Exception {
		String view = host.handle("/adm/admin.authorization.do?adminid=a1");
		// The totals include root: root, o1 and o2 make 3 orgs, and root, r1 and r2 make 3 roles.
		// Nothing is held yet, so the role header shows (0/0) for roles gained through orgs and
		// groups, followed by (0/3) for direct roles.
		assertTrue(view.contains("Authorization - Alice(a1)") && view.contains("<th> (0/3)</th>") && view.contains("<th> (0/0) (0/3)</th>"), view);
		assertTrue(host.handle("/adm/admin.authorization/save.do?admin.authorization.adminid=a1&a.organizations=o1&a.organizations=o2"
				+ "&a.groups=g1&a.roles=r1").endsWith("successful=true"));
		view = host.handle("/adm/admin.authorization.do");
		// o1 and o2 give (2/3), and g1 gives (1/2).
		assertTrue(view.contains("<th> (2/3)</th>") && view.contains("<th> (1/2)</th>"), view);
		// r1 direct and through o1, r2 through g1
		assertTrue(view.contains("<th> (1/2) (2/3)</th>"), view);
		assertTrue(view.contains("name=\"a.organizations\" value=\"o1\" checked") && view.contains("name=\"a.groups\" value=\"g1\" checked")
				&& view.contains("name=\"a.roles\" value=\"r1\" checked") && view.contains("name=\"a.roles\" value=\"r2\"/>"), view);

		// Saving with only o2 replaces the earlier grants instead of adding to them, which leaves
		// one link row.
		host.handle("/adm/admin.authorization/save.do?admin.authorization.adminid=a1&a.organizations=o2");
		assertEquals("1", count(LINKS + "'a1'"));
	}

	@Test
	void showsAnAdministratorsPrivileges() throws Exception {
		// The app unit order gives the privileges view a row to list under the app domain.
		TestHost.sql("app", "insert into UNIT (u, ti, au, ms, me) values ('order', 'Orders', '1', '1', '1')");
		host.handle("/adm/admin.authorization/save.do?admin.authorization.adminid=a1&a.organizations=o1");
		String view = host.handle("/adm/admin.privileges.do?adminid=a1&admin.privileges.domain=app");
		assertTrue(view.contains("<th> (1)</th>") && view.contains("(1/2)"), view);
		// The view is for reading only: both boxes are disabled. The s privilege that r1 brings
		// through o1 is checked, and e is not.
		assertTrue(view.contains("value=\"app,1,order,s\" checked disabled") && view.contains("value=\"app,1,order,e\" disabled"), view);
	}
}
