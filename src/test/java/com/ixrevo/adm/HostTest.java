/*
 * Each test starts a fresh host through TestHost.start on new in-memory databases, so AVAR starts
 * empty and count() measures only what the test posts. The tests cover the default save action, a
 * TransactionAction that throws, and the authorization views on a new database.
 */
package com.ixrevo.adm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.context.ActionContext;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.support.action.TransactionAction;

import org.junit.jupiter.api.Test;

/**
 * The host paths every job rests on, through the variable view.
 */
class HostTest {

	/**
	 * There are two empty parentid values, one for each row, so every request below posts two
	 * rows.
	 */
	private static final String SAVE = "/adm/variable/save.do?variable.parentid=&variable.parentid=";

	private static int count() throws Exception {
		return DBFactory.getDB().query("select * from AVAR").size();
	}

	@Test
	void defaultActionInsertsUpdatesAndDeletesPostedRows() throws Exception {
		Host host = TestHost.start("admin");
		// Two rows, a and b, are inserted.
		assertTrue(host.handle(SAVE + "&variable.vid=a&variable.vid=b&variable.vname=A&variable.vname=B").endsWith("successful=true"));
		assertEquals(2, count());
		// Row one carries the old key a and the new key c, so a becomes c. Row two keeps its old
		// key b, and _d_variable marks it for deletion. One row, C, is left.
		host.handle(SAVE + "&variable.vid=c&variable.vname=C&_o_variable.vid=a&variable.vid=b&variable.vname=B&_o_variable.vid=b&_d_variable=1");
		assertEquals("C", DBFactory.getDB().query("select vname from AVAR").get(0, "vname"));
		assertEquals(1, count());
		// The second row repeats the key: the first row's insert is rolled back with it.
		String refused = host.handle(SAVE + "&variable.vid=d&variable.vid=c&variable.vname=D&variable.vname=C");
		assertTrue(refused.startsWith("successful=false"), refused);
		assertEquals(1, count());
	}

	@Test
	void transactionActionIsRolledBackOnAnException() throws Exception {
		Host host = TestHost.start("admin");
		// Registers Failing as the action class of a variable element named fail, so that fail.do
		// runs it.
		TestHost.sql("adm", "insert into ELEMENT (u,eid,n,a,ac) values ('variable','fail','Fail','1','" + Failing.class.getName() + "')");
		String answer = host.handle("/adm/variable/fail.do");
		assertTrue(answer.contains("successful=false") && answer.contains("half done"), answer);
		// The insert that Failing made before throwing is undone, so AVAR stays empty.
		assertEquals(0, count());
	}

	@Test
	void aNewDatabaseOpensTheAuthorizationViews() throws Exception {
		Host host = TestHost.start("admin");
		host.handle("/adm/admin.form/save.do?admin.form.adminid=a1&admin.form.adminname=Alice&admin.form.remark=");
		for (String view : new String[] { "admin.authorization.do?adminid=a1", "user.authorization.do?userid=admin",
				"org.roles.do?orgid=root", "group.roles.do?groupid=root" }) {
			String answer = host.handle("/adm/" + view);
			// On a new database each view has root as its only node, and nothing is held: (0/1).
			assertTrue(answer.contains("(0/1)") && answer.contains("<li id=\"root\">"), answer);
		}
	}

	public static class Failing extends TransactionAction {
		@Override
		public void doAction(DB db, ActionContext ac) throws Exception {
			db.execute("insert into AVAR (vid,vname) values ('x','X')");
			// The exception is thrown after the insert, so the test can see that the rollback also
			// removes work already done; its message comes back in the answer.
			throw new IllegalStateException("half done");
		}
	}
}
