/*
 * Runs the group checks again for organizations. chain builds the tree o0 > o1 > o2 through the
 * save action. The tests cover levels, the ancestor pairs in AORGLEVEL, the edit form, an id
 * change that must reach every table naming the org, and the order deletes must follow. They also
 * cover the role, privilege and member views of o2. Unlike groups, a user belongs to an org
 * through AUSER.orgid, and an org can have leaders in AORGLEADER.
 */
package com.ixrevo.adm.org;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class OrgTest {

	/**
	 * Saves each parent before its child with admin's host and the given settings; every save must
	 * report successful=true.
	 */
	static Host chain(String... settings) throws Exception {
		Host host = TestHost.start("admin", settings);
		for (String o : new String[] { "o0&org.orgname=Company&org.parentid=&_o_org.orgid=root", "o1&org.orgname=Branch&org.parentid=o0",
				"o2&org.orgname=Office&org.parentid=o1" }) {
			assertTrue(host.handle("/adm/org/save.do?org.orgid=" + o).endsWith("successful=true"));
		}
		return host;
	}

	@Test
	void treeFormLevelsCascadeAndDelete() throws Exception {
		Host host = chain();
		assertEquals("0 1 2", TestHost.column("select orglevel from AORG order by orgid"));
		assertEquals("o0>o1 o0>o2 o1>o2", TestHost.column("select upperid||'>'||lowerid from AORGLEVEL order by 1"));
		String form = host.handle("/adm/org.do?m=e&orgid=o1");
		// o2 sits under o1, so it is left out of o1's parent choices.
		assertTrue(form.contains("<option value=\"o0\" selected>Company</option></select>") && !form.contains("value=\"o2\""), form);
		assertFalse(host.handle("/adm/org.do?m=e&orgid=o0").contains("org.parentid"));

		// u1 is a member of o1 and the leader of o2, so both the member link and the leader row
		// are followed through the rename and the deletes.
		TestHost.sql("adm", "insert into AADMINORG values ('a1','o1')", "insert into AORGROLE values ('o1','r1')",
				"insert into AUSER (userid,orgid) values ('u1','o1')", "insert into AORGLEADER values ('o2','u1')");
		// Renames o1 to oB, with _o_org.orgid naming the old id.
		host.handle("/adm/org/save.do?org.orgid=oB&org.orgname=Branch&org.parentid=o0&_o_org.orgid=o1");
		String links = "select orgid from AADMINORG union all select orgid from AORGROLE union all select orgid from AUSER where userid='u1'"
				+ " union all select parentid from AORG where orgid='o2'";
		// The admin link, the role link, u1's org and o2's parent all now read oB.
		assertEquals("oB oB oB oB", TestHost.column(links));
		assertEquals("o0>o2 o0>oB oB>o2", TestHost.column("select upperid||'>'||lowerid from AORGLEVEL order by 1"));
		String tree = host.handle("/adm/org.tree.do");
		assertTrue(tree.contains("1 Branch (oB) 0 <a FUNCTION=\"setRole\"/><ul><li id=\"o2\""), tree);

		String refused = host.handle(TestHost.action(host.handle("/adm/org.do?m=e&orgid=oB"), "/adm/org/delete"));
		// The delete is refused while o2 still sits under oB.
		assertTrue(refused.endsWith("errors=[Organization oB still has child organizations. Delete them first.]"), refused);
		host.handle(TestHost.action(host.handle("/adm/org.do?m=e&orgid=o2"), "/adm/org/delete"));
		assertTrue(host.handle(TestHost.action(host.handle("/adm/org.do?m=e&orgid=oB"), "/adm/org/delete")).endsWith("successful=true"));
		// After o2 and then oB are deleted, only o0 is left. u1 stays as a user with no org id,
		// and o2's leader row, the level pairs and oB's admin and role links are all gone.
		assertEquals("o0 u1:", TestHost.column("select orgid from AORG union all select 'u1:'||orgid from AUSER where userid='u1' union all "
				+ "select orgid from AORGLEADER union all select upperid from AORGLEVEL union all select orgid from AADMINORG union all select orgid from AORGROLE"));
	}

	@Test
	void rolesPrivilegesAndMembers() throws Exception {
		Host host = chain("superuser.option=3");
		// The chain r0 > r1 > r2: r2 grants role s and role e in adm, and r1 grants one app
		// privilege.
		TestHost.sql("adm", "insert into AROLE (roleid,rolename,parentid) values ('r0','All',''),('r1','Sales','r0'),('r2','Clerk','r1')",
				"insert into AROLEPRIVILEGE values ('r2','adm','1','role','s'),('r2','adm','1','role','e'),('r1','app','1','u','s')");
		String roles = host.handle("/adm/org.roles.do?orgid=o2");
		// (0/3) counts the checked roles out of the three.
		assertTrue(roles.contains("<h3>Organization roles - Office(o2)</h3>") && roles.contains("<th>(0/3)</th>"), roles);
		assertTrue(roles.contains("<li id=\"r0\"><img src=\"/domain/adm/u/role1.png\"/>0 All<ul>"), roles);
		host.handle("/adm/org.roles/save.do?org.roles.orgid=o2&_treecheck=r1&_treecheck=r2");
		roles = host.handle("/adm/org.roles.do");
		// The number before each role's name follows its privilege rows, so r2 (Clerk) shows 2.
		assertTrue(roles.contains("<th>(2/3)</th>") && roles.contains("value=\"r2\" checked/><img src=\"/domain/adm/u/role1.png\"/>2 Clerk"), roles);
		assertTrue(host.handle("/adm/org.tree.do").contains("2 Office (o2) 3"));

		String privileges = host.handle("/adm/org.privileges.do?orgid=o2&org.privileges.domain=adm");
		// (3) counts all three privilege rows of o2's roles across domains, while only r2's two
		// adm rows count among the 23 adm points.
		assertTrue(privileges.contains("<th> (3)</th>") && privileges.contains("权限点(2/23)"), privileges);
		// Points that come from roles show disabled, whether they are checked (role e) or not
		// (role a).
		assertTrue(privileges.contains("value=\"adm,1,role,e\" checked disabled/>") && privileges.contains("value=\"adm,1,role,a\" disabled/>"), privileges);
		assertTrue(host.handle("/adm/org.relation.do?orgid=o2").contains("<h3>Organization members - Office(o2)</h3>"));
	}
}
