/*
 * Drives the variable admin pages through a test host signed in as admin. It saves a root variable
 * and a child under it, then checks the cache and the edit forms. Finally it checks that deleting
 * the parent is refused while the child exists, and allowed once the child is gone.
 */
package com.ixrevo.adm.var;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.Var;
import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import org.junit.jupiter.api.Test;

class VariableTest {

	@Test
	void savesShowsAndRefusesToDeleteAParent() throws Exception {
		Host host = TestHost.start("admin");
		assertTrue(host.handle("/adm/variable.do?m=a").contains("name=\"variable.vname\""));
		assertTrue(host.handle("/adm/variable/save.do?variable.vid=root&variable.vname=Root&variable.parentid=&variable.o=1")
				.endsWith("successful=true"));
		assertTrue(host.handle("/adm/variable/save.do?variable.vid=child&variable.vname=Child&variable.parentid=root&variable.vvalue=7&variable.o=2")
				.endsWith("successful=true"));
		// The saved value must be readable through the Var cache right after the save, though the
		// test itself calls no reload.
		assertEquals("7", Var.get("child").get("vvalue"));

		String form = host.handle("/adm/variable.do?m=e&vid=child");
		assertTrue(form.contains("<option value=\"root\" selected>Root</option>"), form);
		// A variable is not offered as its own parent.
		assertFalse(form.contains("<option value=\"child\""), form);
		// The root has no parent, so its form has no parent choices.
		String root = host.handle("/adm/variable.do?m=e&vid=root");
		assertFalse(root.contains("variable.parentid"));

		// Delete as each form writes it: the button carries the vid the form was shown with.
		String refused = host.handle(TestHost.action(root, "/adm/variable/delete.do"));
		assertTrue(refused.contains("successful=false"), refused);
		// The refusal must leave both rows in AVAR, not just report failure.
		assertEquals(2, DBFactory.getDB().query("select * from AVAR").size());
		assertTrue(host.handle(TestHost.action(form, "/adm/variable/delete.do")).endsWith("successful=true"));
		// The same root form now deletes, because its only child was removed just before.
		assertTrue(host.handle(TestHost.action(root, "/adm/variable/delete.do")).endsWith("successful=true"));
		assertEquals(0, DBFactory.getDB().query("select * from AVAR").size());
	}
}
