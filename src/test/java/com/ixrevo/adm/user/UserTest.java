/*
 * Tests the user screens as admin and as ua, a level-2 user tied to admin a1, who manages org o1
 * only. Setup adds orgs o1 and o2, admin a1 over o1, and users ua, u1 in o1 and u2 in o2. The
 * tests check what the form and list offer each operator, changing one's own password, and
 * resetting another user's password only when that user is managed. They also check the groups,
 * roles and privileges views.
 */
package com.ixrevo.adm.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.UserSupport;
import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UserTest {
	private Host host;

	@BeforeEach
	void start() throws Exception {
		host = TestHost.start("admin");
		// ua's adminid is a1, and a1 is linked to o1 through AADMINORG, which limits what ua sees
		// to o1.
		TestHost.sql("adm", "insert into AORG (orgid, orgname, parentid) values ('o1', 'North', 'root'), ('o2', 'South', 'root')",
				"insert into AADMIN (adminid, adminname) values ('a1', 'Alice')", "insert into AADMINORG values ('a1', 'o1')",
				"insert into AUSER (userid, loginname, username, userlevel, adminid, orgid) values ('ua', 'alice', 'Alice', 2, 'a1', 'o'),"
						+ " ('u1', 'ann', 'Ann', 1, '', 'o1'), ('u2', 'ben', 'Ben', 1, '', 'o2')");
	}

	private static String password(String userId) throws Exception {
		// Reads the stored, encoded password of one user.
		return DBFactory.getDB().query("select password from AUSER where userid=?", userId, 2).getRow(0).get(0);
	}

	@Test
	void userFormAndListFollowTheOperator() throws Exception {
		String form = host.handle("/adm/user.form.do?m=a");
		// admin is offered user levels up to 3 but not 4.
		assertTrue(form.contains("<option value=\"3\">") && !form.contains("<option value=\"4\">"), form);
		// Orgs are indented by their depth with &nbsp;.
		assertTrue(form.contains("<option value=\"o2\">&nbsp;&nbsp;South</option>"), form);
		String refused = host.handle("/adm/user.form/save.do?user.form.userid=u3&user.form.userlevel=2&user.form.adminid=&user.form.orgid=o1");
		// A level-2 user must name an administrator, so the save without one is refused.
		assertTrue(refused.contains("successful=false errors=[Administrator: A user of level 2"), refused);
		assertTrue(host.handle("/adm/user.form/save.do?user.form.userid=u3&user.form.userlevel=2&user.form.adminid=a1&user.form.orgid=o1")
				.endsWith("successful=true"));
		String list = host.handle("/adm/user.list.do");
		// The list leaves out admin itself.
		assertTrue(list.contains("value=\"u2\"") && !list.contains("value=\"admin\""), list);

		Host admin = new Host("ua");
		form = admin.handle("/adm/user.form.do?m=e&userid=u1");
		// ua, at level 2, can give a user at most level 2.
		assertTrue(form.contains("<option value=\"2\">") && !form.contains("<option value=\"3\">"), form);
		// Only o1, the org that a1 manages, is offered.
		assertTrue(form.contains("<option value=\"o1\" selected>North</option>") && !form.contains("South"), form);
		list = admin.handle("/adm/user.list.do");
		// ua lists o1's users, u1 and the new u3, but not u2 in o2 and not itself.
		assertTrue(list.contains("value=\"u1\"") && list.contains("value=\"u3\"") && !list.contains("value=\"u2\"") && !list.contains("value=\"ua\""), list);
	}

	@Test
	void changesOnesOwnPassword() throws Exception {
		TestHost.sql("adm", "update AUSER set password='" + UserSupport.encodePassword("old") + "' where userid='u1'");
		Host ann = new Host("u1");
		assertTrue(ann.handle("/adm/changepassword/save.do?changepassword.old=bad&changepassword.new=n&changepassword.confirm=n")
				.contains("errors=[The old password is wrong.]"));
		assertTrue(ann.handle("/adm/changepassword/save.do?changepassword.old=old&changepassword.new=n&changepassword.confirm=m")
				.contains("errors=[The new password and its confirmation do not match.]"));
		// Both failed attempts leave the stored password as it was.
		assertEquals(UserSupport.encodePassword("old"), password("u1"));
		assertTrue(ann.handle("/adm/changepassword/save.do?changepassword.old=old&changepassword.new=n&changepassword.confirm=n")
				.endsWith("successful=true messages=[The password has been changed.]"));
		assertEquals(UserSupport.encodePassword("n"), password("u1"));
	}

	@Test
	void resetsThePasswordOfAManagedUserOnly() throws Exception {
		Host admin = new Host("ua");
		// u2 is in o2, outside a1's orgs, so the reset view is refused.
		assertEquals("you could not manage this user!", admin.handle("/adm/resetpassword.do?userid=u2"));
		String view = admin.handle("/adm/resetpassword.do?userid=u1");
		assertTrue(view.contains("Reset password - Ann(u1,ann)") && view.contains("name=\"resetpassword.userid\" value=\"u1\""), view);
		// A mismatched confirmation fails.
		assertTrue(admin.handle("/adm/resetpassword/reset.do?resetpassword.userid=u1&resetpassword.new=p&resetpassword.confirm=q")
				.contains("successful=false"));
		assertTrue(admin.handle("/adm/resetpassword/reset.do?resetpassword.userid=u1&resetpassword.new=p&resetpassword.confirm=p")
				.endsWith("successful=true messages=[The password has been reset.]"));
		assertEquals(UserSupport.encodePassword("p"), password("u1"));
		assertTrue(admin.handle("/adm/resetpassword/reset.do?resetpassword.userid=u2&resetpassword.new=p&resetpassword.confirm=p")
				.endsWith("successful=false errors=[you could not manage this user!]"));
		// The refused reset leaves u2's password unchanged.
		assertFalse(UserSupport.encodePassword("p").equals(password("u2")));
	}

	@Test
	void showsAUsersGroupsRolesAndPrivileges() throws Exception {
		// u1 gets group g1 with an end date, role r2 directly, and role r1 through org o1. r1 and
		// r2 grant app rows, and r2 also grants one adm row.
		TestHost.sql("adm", "insert into AGROUP (groupid, groupname, parentid) values ('g1', 'Buyers', 'root')",
				"insert into AROLE (roleid, rolename, parentid) values ('r1', 'Clerk', 'root'), ('r2', 'Manager', 'root')",
				"insert into AUSERGROUP values ('u1', 'g1', '2099-12-31')", "insert into AUSERROLE (userid, roleid) values ('u1', 'r2')",
				"insert into AORGROLE values ('o1', 'r1')", "insert into AROLEPRIVILEGE values ('r1', 'app', '1', 'order', 's'),"
						+ " ('r2', 'app', '1', 'order', 'e'), ('r2', 'adm', '1', 'user.form', 'e')");
		String view = host.handle("/adm/user.authorization.do?userid=u1");
		// One group and one role are shown checked.
		assertTrue(view.contains("Groups and roles - Ann(u1,ann)") && view.contains("<th> (1/2)</th>") && view.contains("<th> (1/3)</th>"), view);
		assertTrue(view.contains("value=\"g1\" checked onclick=\"setDate(this)\"") && view.contains("value=\"2099-12-31\""), view);
		// r2, held directly, is checked; r1, reached only through the org, is not.
		assertTrue(view.contains("value=\"r2\" checked/>") && view.contains("value=\"r1\"/>"), view);

		TestHost.sql("app", "insert into UNIT (u, ti, au, ms, me) values ('order', 'Orders', '1', '1', '1')");
		view = host.handle("/adm/user.privileges.do?user.privileges.domain=app");
		// With no userid the view still shows u1 from the previous request. (3) counts u1's rows
		// from r1 and r2 across domains, and order's s and e make 2 of 2 app points, shown checked
		// and disabled.
		assertTrue(view.contains("<th> (3)</th>") && view.contains("(2/2)") && view.contains("value=\"app,1,order,e\" checked disabled"), view);
		assertEquals("you could not manage this user!", new Host("ua").handle("/adm/user.privileges.do?userid=u2"));
		// A new host sending m=e with no userid and no user chosen before gets this error text.
		assertEquals("no user was specified!", new Host("admin").handle("/adm/user.privileges.do?m=e"));
		assertEquals("user not found!", host.handle("/adm/user.privileges.do?m=e&userid=nobody"));
	}
}
