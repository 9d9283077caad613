/*
 * Tests the role admin screens through an admin host. chain builds r0 > r1 > r2, with r2 saved
 * disabled, and each test starts from that tree. The tests cover the tree and the form, an id
 * change that must reach every table naming the role, and the order deletes must follow. They also
 * cover privileges saved per domain from the app domain's UNIT, ELEMENT, DATAPRIVILEGE and
 * ENUMERATION rows, the adm catalog that appears only with superuser.option=3, and adding members.
 */
package com.ixrevo.adm.role;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class RoleTest {

	/**
	 * r2 is saved with role.enabled=0, and the tree then draws it with role0.png where enabled
	 * roles get role1.png.
	 */
	static Host chain(String... settings) throws Exception {
		Host host = TestHost.start("admin", settings);
		for (String r : new String[] { "r0&role.rolename=All&role.parentid=&_o_role.roleid=root", "r1&role.rolename=Sales&role.parentid=r0",
				"r2&role.rolename=Clerk&role.parentid=r1&role.enabled=0" }) {
			assertTrue(host.handle("/adm/role/save.do?role.roleid=" + r).endsWith("successful=true"));
		}
		return host;
	}

	@Test
	void treeFormAndLevels() throws Exception {
		Host host = chain();
		String tree = host.handle("/adm/role.tree.do");
		assertTrue(tree.contains("role1.png\"/>All (r0) <a FUNCTION=\"setPrivilege\"/>"), tree);
		// r2 nests in a ul under r1. The 0 before its name follows its privilege rows and becomes
		// 4 once the privileges test saves four.
		assertTrue(tree.contains("<ul><li id=\"r2\" oncontextmenu=showMenu()><img src=\"/domain/adm/u/role0.png\"/>0 Clerk (r2)"), tree);
		assertEquals("0 1 2", TestHost.column("select rolelevel from AROLE order by roleid"));
		String form = host.handle("/adm/role.do?m=e&roleid=r1");
		// r1's parent select offers only r0, preselected.
		assertTrue(form.contains("<select name=\"role.parentid\"><option value=\"r0\" selected>All</option></select>"), form);
		assertFalse(host.handle("/adm/role.do?m=e&roleid=r0").contains("role.parentid"));
		// m=a with a parentid preselects that role as the parent.
		assertTrue(host.handle("/adm/role.do?m=a&parentid=r1").contains("<option value=\"r1\" selected>"));
	}

	@Test
	void idChangeReachesEveryLinkAndDeleteWaitsForChildren() throws Exception {
		Host host = chain();
		// Every table that stores a role id gets a row for r1 before the rename.
		TestHost.sql("adm", "insert into AADMINROLE values ('a1','r1')", "insert into AORGROLE values ('o1','r1')",
				"insert into AGROUPROLE values ('g1','r1')", "insert into AUSERROLE values ('admin','r1','1')",
				"insert into AROLEPRIVILEGE values ('r1','app','1','u','s')");
		String form = host.handle("/adm/role.do?m=e&roleid=r1");
		// The form's own save submission is reused with only role.roleid changed to rS, so every
		// other field, the old id included, still names r1.
		host.handle(TestHost.submit(form, "/adm/role/save").replace("role.roleid=r1&", "role.roleid=rS&"));
		String links = "select roleid from AADMINROLE union all select roleid from AORGROLE union all select roleid from AGROUPROLE"
				+ " union all select roleid from AUSERROLE union all select roleid from AROLEPRIVILEGE union all select parentid from AROLE where roleid='r2'";
		// All six values, r2's parent included, now read rS.
		assertEquals("rS rS rS rS rS rS", TestHost.column(links));

		// Delete on a role's form deletes it, once it has no child roles.
		String refused = host.handle(TestHost.action(host.handle("/adm/role.do?m=e&roleid=rS"), "/adm/role/delete"));
		// rS cannot go while r2 still sits under it.
		assertTrue(refused.endsWith("successful=false errors=[Role rS still has child roles. Delete them first.]"), refused);
		host.handle(TestHost.action(host.handle("/adm/role.do?m=e&roleid=r2"), "/adm/role/delete"));
		assertTrue(host.handle(TestHost.action(host.handle("/adm/role.do?m=e&roleid=rS"), "/adm/role/delete")).endsWith("successful=true"));
		// Only r0 is left, and no link table keeps a row for rS.
		assertEquals("r0", TestHost.column("select roleid from AROLE union all " + links));
	}

	@Test
	void privilegesAreSavedPerDomainWithoutCatalogValues() throws Exception {
		Host host = chain();
		// One app unit, order, with element approve, data privilege 1n through its dp, and
		// enumeration level whose dp2 supplies 2h. memo (au null) and color (no dpid) are expected
		// to stay out of the view.
		TestHost.sql("app", "insert into UNIT (u,ti,gid,au,ms,me,ma,dpid,t) values ('order','Orders','sales','1','1','1','0','dp','f')",
				"insert into ELEMENT (u,eid,n,a,c,au) values ('order','approve','Approve','1','2','1'),('order','memo','Memo','0','1',null)",
				"insert into DATAPRIVILEGE values ('dp','1n','North','region=N',1),('dp2','2h','High',null,1)",
				"insert into ENUMERATION (id,n,gid,dpid) values ('level','Level','codes','dp2'),('color','Color',null,null)");
		// An adm row of r2 that the app save must leave in place.
		TestHost.sql("adm", "insert into AROLEPRIVILEGE values ('r2','adm','1','role','s')");
		String view = host.handle("/adm/role.privileges.do?roleid=r2&role.privileges.domain=app");
		assertTrue(view.contains("<h3>Role privileges - Clerk(r2)</h3>"), view);
		// Five app points exist: order's s and e (ms and me set, ma 0), element approve, data
		// privilege 1n and level's 2h. None of them is set yet, and each catalog line shows how
		// many points it holds.
		assertTrue(view.contains("权限点(0/5)") && view.contains("单元 4") && view.contains("枚举 1") && view.contains("sales 4"), view);
		// The leading number in each value is the kind of point: 1 unit, 2 element, 3 data
		// privilege, 4 enumeration item.
		assertTrue(view.contains("value=\"app,2,order,approve\"/><img src=\"/domain/dev/e/e210.png\"/>Approve"), view);
		assertTrue(view.contains("value=\"app,3,order,1n\"/><img src=\"/domain/dev/c/dpsql.png\"/>North (region=N)"), view);
		assertFalse(view.contains("memo") || view.contains("color") || view.contains("order.m.a"), view);

		// The '-' values come from catalog checkboxes, like the _ug_admin item below, and are not
		// stored; only the three app values become rows.
		host.handle("/adm/role.privileges/save.do?role.privileges.roleid=r2&role.privileges.domain=app&_treecheck=-"
				+ "&_treecheck=app,1,order,e&_treecheck=-&_treecheck=app,3,order,1n&_treecheck=app,4,level,2h");
		// The adm row is kept beside the three new app rows.
		assertEquals("adm app app app", TestHost.column("select domain from AROLEPRIVILEGE order by domain"));
		view = host.handle("/adm/role.privileges.do");
		assertTrue(view.contains("权限点(3/5)") && view.contains("value=\"app,1,order,e\" checked/>")
				&& view.contains("value=\"app,4,level,2h\" checked/>") && view.contains("value=\"app,1,order,s\"/>"), view);
		// r2 now has four privilege rows, and the tree shows 4 before its name.
		assertTrue(host.handle("/adm/role.tree.do").contains("4 Clerk (r2)"));
	}

	@Test
	void protectedAdminGroupNeedsSuperUserOption3() throws Exception {
		// Without the option, the adm domain lists no units and no _ug_admin catalog.
		String hidden = chain().handle("/adm/role.privileges.do?roleid=r1&role.privileges.domain=adm");
		assertTrue(hidden.contains("单元 0") && !hidden.contains("_ug_admin"), hidden);
		String shown = chain("superuser.option=3").handle("/adm/role.privileges.do?roleid=r1&role.privileges.domain=adm");
		// With superuser.option=3, the admin catalog appears holding 23 points, role a among them.
		assertTrue(shown.contains("<li id=\"_ug_admin\" class=\"catalog\"><input type=\"checkbox\" name=\"_treecheck\" value=\"-\"/>admin 23"), shown);
		assertTrue(shown.contains("value=\"adm,1,role,a\""), shown);
	}

	@Test
	void membersAndAddingUsers() throws Exception {
		Host host = chain();
		TestHost.sql("adm", "insert into AUSER (userid,username) values ('u1','Ann'),('u2','Bob')");
		String members = host.handle("/adm/role.relation.do?roleid=r2");
		// Both users are offered in r2's add list before either is added.
		assertTrue(members.contains("<h3>Role members - Clerk(r2)</h3>") && members.contains("value=\"u2\""), members);
		assertTrue(host.handle("/adm/role.alluser.do?roleid=r1").contains("<h3>All users of the role - Sales(r1)</h3>"));
		// Add with none ticked adds nobody; with the third row ticked, that user alone.
		assertEquals("successful=true", host.handle(TestHost.submit(members, "/adm/role.user.add.list/add")));
		host.handle(TestHost.submit(TestHost.tickRow(members, "role.user.add.list", 2, true), "/adm/role.user.add.list/add"));
		// Only u2 is added, with hold set to 1.
		assertEquals("u2 r2 1", TestHost.column("select userid||' '||roleid||' '||hold from AUSERROLE"));
		String list = host.handle("/adm/role.user.add.list.do");
		// Once added, u2 drops out of the add list, while u1 stays.
		assertTrue(list.contains("value=\"u1\"") && !list.contains("value=\"u2\""), list);
	}
}
