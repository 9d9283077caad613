/*
 * Drives the group admin screens through a Host started by TestHost, checking each page by the
 * strings it contains and each table by TestHost.column, whose expected values here are column
 * values separated by spaces. chain builds the three-level group tree g0 > g1 > g2 through the
 * save action, and both tests start from it. One test checks levels, the ancestor pairs in
 * AGROUPLEVEL, the edit form, renaming an id together with its links, and the order deletes must
 * follow. The other checks the role, privilege and member views of g2.
 */
package com.ixrevo.adm.group;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class GroupTest {

	/**
	 * Starts a host logged in as admin with the given settings, then saves g0, g1 and g2 in that
	 * order so each parent exists before a child names it. g0 is sent with an empty parent and
	 * _o_group.groupid=root, and every save must answer successful=true.
	 */
	static Host chain(String... settings) throws Exception {
		Host host = TestHost.start("admin", settings);
		for (String g : new String[] { "g0&group.groupname=All&group.parentid=&_o_group.groupid=root", "g1&group.groupname=Team&group.parentid=g0",
				"g2&group.groupname=Crew&group.parentid=g1" }) {
			assertTrue(host.handle("/adm/group/save.do?group.groupid=" + g).endsWith("successful=true"));
		}
		return host;
	}

	@Test
	void treeFormLevelsCascadeAndDelete() throws Exception {
		Host host = chain();
		// A level counts the steps down from the top: g0 is 0, g1 under it is 1, and g2 under g1
		// is 2.
		assertEquals("0 1 2", TestHost.column("select grouplevel from AGROUP order by groupid"));
		// The table holds a row for every ancestor and descendant pair, not only direct parents,
		// so g0>g2 is present alongside the two direct links.
		assertEquals("g0>g1 g0>g2 g1>g2", TestHost.column("select upperid||'>'||lowerid from AGROUPLEVEL order by 1"));
		String form = host.handle("/adm/group.do?m=e&groupid=g1");
		// g1's parent select offers g0, preselected, and leaves out g2, which sits below g1.
		assertTrue(form.contains("<option value=\"g0\" selected>All</option></select>") && !form.contains("value=\"g2\""), form);
		// The top group's form has no parent field at all.
		assertFalse(host.handle("/adm/group.do?m=e&groupid=g0").contains("group.parentid"));
		// Adding with a parentid preselects that group as the parent.
		assertTrue(host.handle("/adm/group.do?m=a&parentid=g2").contains("<option value=\"g2\" selected>"));

		// Links to g1 from an admin, a role and a user are set up before the id change, so the
		// save must carry each of them over.
		TestHost.sql("adm", "insert into AADMINGROUP values ('a1','g1')", "insert into AGROUPROLE values ('g1','r1')",
				"insert into AUSERGROUP (userid,groupid) values ('u1','g1')");
		// Sending _o_group.groupid=g1 with group.groupid=gT renames g1 to gT.
		host.handle("/adm/group/save.do?group.groupid=gT&group.groupname=Team&group.parentid=g0&_o_group.groupid=g1");
		String links = "select groupid from AADMINGROUP union all select groupid from AGROUPROLE union all select groupid from AUSERGROUP"
				+ " union all select parentid from AGROUP where groupid='g2'";
		// All four links, including g2's parent id, now read gT.
		assertEquals("gT gT gT gT", TestHost.column(links));
		// Pairs with g1 are replaced by pairs with gT, while g0>g2 is kept.
		assertEquals("g0>g2 g0>gT gT>g2", TestHost.column("select upperid||'>'||lowerid from AGROUPLEVEL order by 1"));
		String tree = host.handle("/adm/group.tree.do");
		assertTrue(tree.contains("1 Team (gT) 0 <a FUNCTION=\"setRole\"/><ul><li id=\"g2\""), tree);

		// TestHost.action takes the delete action from gT's edit form; it is refused while g2
		// still hangs under gT.
		String refused = host.handle(TestHost.action(host.handle("/adm/group.do?m=e&groupid=gT"), "/adm/group/delete"));
		assertTrue(refused.endsWith("errors=[Group gT still has child groups. Delete them first.]"), refused);
		// Deleting the child g2 first is what lets the delete of gT succeed.
		host.handle(TestHost.action(host.handle("/adm/group.do?m=e&groupid=g2"), "/adm/group/delete"));
		assertTrue(host.handle(TestHost.action(host.handle("/adm/group.do?m=e&groupid=gT"), "/adm/group/delete")).endsWith("successful=true"));
		// Only g0's own AGROUP row is left: g2, gT, every link to gT and every level pair are
		// gone.
		assertEquals("g0", TestHost.column("select groupid from AGROUP union all " + links + " union all select upperid from AGROUPLEVEL"));
	}

	@Test
	void rolesPrivilegesAndMembers() throws Exception {
		Host host = chain("superuser.option=3");
		TestHost.sql("adm", "insert into AROLE (roleid,rolename,parentid) values ('r0','All',''),('r1','Sales','r0')",
				"insert into AROLEPRIVILEGE values ('r1','adm','1','group','a')",
				"insert into AUSER (userid,username) values ('u1','Ann'),('u2','Bob')");
		// (0/2) counts the checked roles out of the two inserted, before any role is saved.
		assertTrue(host.handle("/adm/group.roles.do?groupid=g2").contains("<th>(0/2)</th>"));
		// Only r1 is sent as a ticked _treecheck value.
		host.handle("/adm/group.roles/save.do?group.roles.groupid=g2&_treecheck=r1");
		// With no groupid, the view still shows g2, so the group chosen in the previous request is
		// kept.
		String roles = host.handle("/adm/group.roles.do");
		assertTrue(roles.contains("<h3>Group roles - Crew(g2)</h3>") && roles.contains("<th>(1/2)</th>")
				&& roles.contains("value=\"r1\" checked/><img src=\"/domain/adm/u/role1.png\"/>1 Sales"), roles);
		assertTrue(host.handle("/adm/group.tree.do").contains("1 Crew (g2) 1"));

		String privileges = host.handle("/adm/group.privileges.do?groupid=g2&group.privileges.domain=adm");
		// g2's single role r1 grants adm,1,group,a. The view shows (1) for that row, counts it as
		// 1 of 23 points, and shows it checked and disabled.
		assertTrue(privileges.contains("<th> (1)</th>") && privileges.contains("权限点(1/23)")
				&& privileges.contains("value=\"adm,1,group,a\" checked disabled/>"), privileges);

		String members = host.handle("/adm/group.relation.do?groupid=g2");
		assertTrue(members.contains("<h3>Group members - Crew(g2)</h3>") && members.contains("value=\"u2\""), members);
		// Submitting the member list with nobody ticked still succeeds and adds no one.
		assertEquals("successful=true", host.handle(TestHost.submit(members, "/adm/group.user.add.list/add")));
		// tickRow ticks the row at index 2 of the add list, which holds u2, as the resulting
		// AUSERGROUP row shows.
		host.handle(TestHost.submit(TestHost.tickRow(members, "group.user.add.list", 2, true), "/adm/group.user.add.list/add"));
		assertEquals("u2>g2", TestHost.column("select userid||'>'||groupid from AUSERGROUP"));
		String list = host.handle("/adm/group.user.add.list.do");
		// Once u2 is a member, it drops out of the users that can be added, while u1 stays.
		assertTrue(list.contains("value=\"u1\"") && !list.contains("value=\"u2\""), list);

		// A group id that names no group (one deleted, say) shows nothing.
		for (String view : new String[] { "group.roles", "group.privileges", "group.relation" }) {
			assertEquals("", host.handle("/adm/" + view + ".do?groupid=gone"), view);
		}
	}
}
