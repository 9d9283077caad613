/*
 * Drives the flow designer pages over the typed-in purchase flow f1. It covers the task tree and
 * its display switches, the manual and split task editors, their validation, task id renames and
 * task deletion. flow() builds a fresh host, writes FLOW to the app database, and writes three
 * users, a role and a group to adm. It then clears the cached flow and opens the task tree once,
 * so the session has f1 chosen; later requests rely on that choice because they name no flow. Most
 * tests post forms rebuilt by TestHost.submit and read rows back through column.
 */
package com.ixrevo.adm.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import org.junit.jupiter.api.Test;

/**
 * The task tree, the task editors and task deletion on a typed-in purchase flow: start 1 ->
 * check 10 -> split 30 (amount > 1000) -> approve 20 (joins 10) -> end 999.
 */
class FlowDesignTest {

	/**
	 * App database rows, run in order. FLOW_TASK i3 to i6 hold each task's x, y, width and height,
	 * as the Task lines of the chart show. Tasks 1, 10 and 20 are edited as manual tasks, 30 as a
	 * split task, and 999 is the end.
	 */
	static final String[] FLOW = {
			"insert into UNIT (u,ti,t) values ('purchase','Purchase','f'),('purchase.check','Check','f')",
			"insert into ELEMENT (u,eid,n,o,tp,a,g) values ('purchase','amount','Amount',1,'text',null,null),"
					+ "('purchase','remark','Remark',2,'text',null,'toolbar'),('purchase','save','Save',3,'button','1','toolbar'),"
					+ "('purchase','submit','Submit',4,'button','1','toolbar'),('purchase','reject','Reject',5,'button','1','toolbar'),"
					+ "('purchase','print','Print',6,'button','1',null),('purchase.check','opinion','Opinion',1,'text',null,null)",
			"insert into ENUMERATION_ITEM (id,v,n,o) values ('status','checked','Checked',1)",
			"insert into FLOW (fid,n,u,v1) values ('f1','Purchase','purchase','status')",
			"insert into FLOW_VAR (fid,vid,n,i1,o) values ('f1','amount','Amount',0,1),('f1','debug','Debug',1,2)",
			"insert into FLOW_TASK (fid,tid,n,ttype,i3,i4,i5,i6) values ('f1',1,'Apply',2,10,10,80,40),('f1',10,'Check',2,10,80,80,40),"
					+ "('f1',20,'Approve',2,10,150,80,40),('f1',30,'Large?',3,120,80,40,40),('f1',999,'End',999,10,220,80,40)",
			"insert into FLOW_ACTION (fid,tid,eid,i5,to_tid,v2) values ('f1',1,'submit',1,10,null),('f1',10,'submit',1,30,'checked'),"
					+ "('f1',10,'reject',3,1,null),('f1',20,'submit',2,null,null),('f1',20,'reject',1,1,null)",
			"insert into FLOW_USER (fid,tid,sid,etype,ee) values ('f1',10,1,2,'buyer'),('f1',20,1,1,'boss'),('f1',20,2,3,'board')",
			"insert into FLOW_SPLIT (fid,tid,sid,d,i1,v1,i5,to_tid) values ('f1',30,1,'amount',3,'1000',1,20),('f1',30,2,null,null,null,2,null)",
			"insert into FLOW_JOIN (fid,tid,prevtid) values ('f1',20,10)" };

	/**
	 * With a null user the admin host is kept. Any other id gets a new Host for that user on the
	 * same databases, which is how the limited user ls is tested.
	 */
	static Host flow(String user) throws Exception {
		Host host = TestHost.start("admin");
		TestHost.sql("app", FLOW);
		TestHost.sql("adm", "insert into AUSER (userid,username,userlevel) values ('boss','Boss',1),('clerk','Clerk',1),('ls','Limited',3)",
				"insert into AROLE (roleid,rolename,parentid) values ('buyer','Buyer','root')",
				"insert into AGROUP (groupid,groupname) values ('board','Board')");
		// Drops any cached f1, so the flow is read from the rows just written.
		FlowCache.clear("app", "f1");
		host = user == null ? host : new Host(user);
		// Passing tasktree.id=app.f1 chooses f1 for this host's session; the editor requests that
		// follow give no fid of their own.
		host.handle("/adm/tasktree.do?tasktree.id=app.f1");
		return host;
	}

	/**
	 * Works like TestHost.column but on the named domain's database; it gives "" when there are no
	 * rows.
	 */
	static String column(String domain, String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		DBFactory.getDB(domain).query(sql).forEach(row -> sb.append(row.get(0)).append(' '));
		return sb.toString().trim();
	}

	/**
	 * Fails on the first missing part, naming that part and printing the page.
	 */
	static void contains(String page, String... parts) {
		for (String part : parts) {
			assertTrue(page.contains(part), part + " in " + page);
		}
	}

	@Test
	void taskTreeWithItsSwitches() throws Exception {
		Host host = flow(null);
		String tree = host.handle("/adm/tasktree.do?tasktree.executors=1");
		// t1 shows "<- 20" because of task 20's reject action, but not 10, whose reject row has i5
		// 3. The split row with i1 3 and value 1000 is written as Amount>1000.
		contains(tree, "<script src=\"/common/tree/tree.js\">", "<option value=\"app\">Application</option><option value=\"app.f1\" selected>Purchase</option>",
				"name=\"tasktree.flowid\" value=\"f1\"", "<li id=\"t1\"><img src=\"/domain/adm/flow/d/task/start.png\"/><a href=\"/adm/manualtask.do?m=e&tid=1\">1 Apply <- 20</a>",
				"<li id=\"a10submit\"><img src=\"/domain/adm/flow/d/direction/1.png\"/>Submit(checked) -> Large?</li>",
				"<li id=\"t20\" oncontextmenu=showTaskMenu()>", "<li id=\"j20\"><img src=\"/domain/adm/flow/d/flow/join.png\"/>Check</li>",
				"<li id=\"a20submit\"><img src=\"/domain/adm/flow/d/direction/2.png\"/>Submit</li>", ">角色: Buyer</li>", ">用户组: Board</li>",
				"<li id=\"s300\"><img src=\"/domain/adm/flow/d/direction/1.png\"/>Amount>1000 -> Approve</li>", "<li id=\"t999\"><img");
		// The switches are kept in the session: executors stay shown.
		tree = host.handle("/adm/tasktree.do?tasktree.actions=0&tasktree.splits=0&tasktree.joins=0");
		// This request leaves executors unset, yet Boss still shows, because the previous request
		// switched executors on.
		contains(tree, ">用户: Boss</li>", "<select name=\"tasktree.joins\"><option value=\"0\" selected>");
		// Actions, splits and joins were each switched off by this request.
		assertFalse(tree.contains("a10submit") || tree.contains("s300") || tree.contains("j20"), tree);
		// A domain's row chooses no flow; a new session has chosen none at all.
		assertFalse(host.handle("/adm/tasktree.do?tasktree.id=app").contains("<li id=\"t1\""));
		tree = new Host("admin").handle("/adm/tasktree.do");
		// A new host has no flow chosen, so the page holds the script but no Tasks text.
		assertTrue(tree.startsWith("<script src=\"/common/tree/tree.js\">") && !tree.contains("Tasks"), tree);
	}

	@Test
	void manualTaskEditorAndSave() throws Exception {
		Host host = flow(null);
		String form = host.handle("/adm/manualtask.do?m=e&tid=10");
		// The action choices are the flow unit's toolbar buttons only, so print, which has no
		// group, is missing. The target list leaves out task 10 itself.
		contains(form, "<select name=\"actions.eid\"><option value=\"save\">Save-save</option><option value=\"submit\">Submit-submit</option>"
				+ "<option value=\"reject\" selected>Reject-reject</option></select>", "<option value=\"checked\" selected>Checked</option>",
				"<select name=\"actions.to_tid\"><option value=\"1\" selected>Apply</option><option value=\"20\">Approve</option><option value=\"30\">",
				"<select name=\"manualtask.i16\"><option value=\"\"></option><option value=\"1\">Apply</option><option value=\"20\">",
				"<select name=\"executors.ee_role\"><option value=\"buyer\" selected>Buyer</option></select>", "<option value=\"board\">Board</option>",
				"<select name=\"executors.ee_task\"><option value=\"\"></option><option value=\"1\">Apply</option><option value=\"20\">Approve</option></select>",
				"<input type=\"hidden\" name=\"executors.ee\" value=\"buyer\"/>", "<td>purchase - Purchase</td>",
				"<select name=\"view.u1\"><option value=\"\" selected></option><option value=\"purchase\">purchase - Purchase</option>",
				"<select name=\"select.v8\"><option value=\"\" selected></option><option value=\"20\">Approve</option><option value=\"30\">Large?</option><option value=\"999\">",
				"<tr><th></th><th>Delete</th><th>Flow</th><th>Task</th><th>Waits for task</th></tr>\n<tr><td></td><td></td><td><input type=\"hidden\" name=\"joins.fid\"");
		assertFalse(form.contains("manualtask.i15"), form);
		// Saved as printed, with a second executor in the blank row and a flow form element.
		String saved = host.handle(TestHost.submit(form, "/adm/manualtask/save").replace("manualtask.n=Check&", "manualtask.n=Check+it&")
				.replace("manualtask.v3=&manualtask.i8=&", "manualtask.v3=1&manualtask.i8=24&").replace("view.u1=&", "view.u1=purchase.check&").replace("select.v8=&", "select.v8=20&")
				.replace("executors.sid=&executors.etype=&executors.ee=&executors.ee_select=&", "executors.sid=2&executors.etype=1&executors.ee=boss,clerk&executors.ee_select=Boss,Clerk&")
				.replace("elements.eid=&", "elements.eid=amount&"));
		// A successful save answers exactly this, with no error list.
		assertEquals("successful=true", saved);
		// "Check+it" in the query arrives as the name "Check it".
		assertEquals("Check it 1 24 purchase.check 20", column("app", "select concat_ws(' ',n,v3,i8,u1,v8) from FLOW_TASK where tid=10"));
		// The buyer row keeps sid 1 and type 2, and the filled blank row adds sid 2 with type 1
		// and both users in one comma-joined ee.
		assertEquals("2:buyer 1:boss,clerk", column("app", "select etype||':'||ee from FLOW_USER where tid=10 order by sid"));
		form = host.handle("/adm/manualtask.do?m=e&tid=10");
		// Toolbar elements first; toolbar actions are left out.
		contains(form, "<select name=\"elements.eid\"><option value=\"remark\">Remark (remark)</option><option value=\"amount\" selected>Amount (amount)</option><option value=\"print\">",
				"<select name=\"elements1.eid\"><option value=\"\" selected></option><option value=\"opinion\">Opinion (opinion)</option></select>",
				"name=\"executors.ee_select\" value=\"Boss,Clerk\"", "<option value=\"20\" selected>Approve</option>");
		// With executors switched on, the tree shows the new name and the two users of the new row
		// by their names.
		contains(host.handle("/adm/tasktree.do?tasktree.executors=1"), "10 Check it <- 1", ">用户: Boss,Clerk</li>");
		// Task 20's join now shows its waited-for task under the new name.
		contains(host.handle("/adm/manualtask.do?m=e&tid=20"), "<select name=\"joins.prevtid\"><option value=\"10\" selected>Check it</option></select>");
	}

	@Test
	void refusalsAndEachValidatorsType() throws Exception {
		Host host = flow(null);
		// A new task 40 with a name and a type but no executor rows.
		String save = "/adm/manualtask/save.do?manualtask.fid=f1&manualtask.tid=40&manualtask.n=Pay&manualtask.ttype=2";
		// With no executor fields posted, the executors field is the only error.
		assertEquals("successful=false errors=[执行人: 不能为空]", host.handle(save));
		// Each case adds one set of fields and must give exactly one error. etype decides which
		// executor field is required, i3 on a role row requires source users or a post, and v3
		// makes i8 or the notice times field required; i8=x fails because it is not a positive
		// integer.
		String[][] cases = { { "executors.etype=1", "Users: 用户不能为空" }, { "executors.etype=2", "Role: 角色不能为空" },
				{ "executors.etype=3", "Group: 用户组不能为空" }, { "executors.etype=7", "Task: 任务不能为空" },
				{ "executors.etype=13", "Org level: 机构级别不能为空" }, { "executors.etype=0", "Class: 类路径不能为空" },
				{ "executors.etype=2&executors.ee_role=buyer&executors.i3=1", "Source users: 用户不能为空" },
				{ "executors.etype=2&executors.ee_role=buyer&executors.i3=7", "Source post: 职位不能为空" },
				{ "manualtask.v3=1", "Notice after hours: 不能为空" }, { "manualtask.v3=1&manualtask.i8=x", "Notice after hours: 不是正整数" },
				{ "manualtask.v3=2&manualtask.i8=2", "Notice times: 不能为空" } };
		for (String[] c : cases) {
			// c[0] is the failure message, so a failure names its case.
			assertEquals("successful=false errors=[" + c[1] + "]", host.handle(save + "&" + c[0]), c[0]);
		}
		// Only the second branch, which tests amount, lacks a value; the first branch has no d and
		// needs none.
		assertEquals("successful=false errors=[Value: 不能为空]",
				host.handle("/adm/splittask/save.do?splittask.fid=f1&splittask.tid=50&splits.sid=1&splits.d=&splits.sid=2&splits.d=amount"));
		// No refused save wrote a task, so nothing lies between 30 and 999.
		assertEquals("", column("app", "select tid from FLOW_TASK where tid>30 and tid<999"));
	}

	@Test
	void newTaskGetsItsRowsThroughTheBlankRowsAndRowsAreRemovedWhenTicked() throws Exception {
		Host host = flow(null);
		// m=a opens a blank form for a new task in the session's flow f1.
		String form = host.handle("/adm/manualtask.do?m=a");
		contains(form, "<input type=\"hidden\" name=\"manualtask.fid\" value=\"f1\"/>", "<select name=\"joins.prevtid\"><option value=\"\" selected></option><option value=\"10\">");
		assertEquals("successful=true", host.handle(TestHost.submit(form, "/adm/manualtask/save").replace("manualtask.tid=&manualtask.n=&", "manualtask.tid=40&manualtask.n=Pay&")
				.replace("executors.sid=&executors.etype=&executors.ee=&", "executors.sid=1&executors.etype=2&executors.ee=buyer&").replace("executors.ee_role=&", "executors.ee_role=buyer&")
				.replace("actions.eid=&actions.i5=&actions.to_tid=&", "actions.eid=submit&actions.i5=1&actions.to_tid=999&").replace("joins.prevtid=", "joins.prevtid=10")));
		// Each table contributes one row, and all of them carry tid 40.
		assertEquals("40:2:buyer 40:submit:999 40:10", column("app", "select tid||':'||etype||':'||ee from FLOW_USER where fid='f1' and tid=40 union all "
				+ "select tid||':'||eid||':'||to_tid from FLOW_ACTION where fid='f1' and tid=40 union all select tid||':'||prevtid from FLOW_JOIN where fid='f1' and tid=40"));
		contains(host.handle("/adm/tasktree.do"), "40 Pay");
		// A ticked row goes on Save.
		form = host.handle("/adm/manualtask.do?m=e&tid=20");
		// tick adds checked to the _d_executors box with value 1, which is task 20's second
		// executor row, board; only boss is left after the save.
		assertEquals("successful=true", host.handle(TestHost.submit(TestHost.tick(form, "_d_executors", "1"), "/adm/manualtask/save")));
		assertEquals("boss", column("app", "select ee from FLOW_USER where tid=20"));
		// Saved as printed, the End action keeps no target task and the actions no status.
		assertEquals("reject:1: submit:", column("app", "select concat_ws(':',eid,to_tid,v2) from FLOW_ACTION where tid=20 order by eid"));
	}

	@Test
	void changedTaskIdIsCarriedToEveryReference() throws Exception {
		Host host = flow(null);
		// Points every other kind of reference at task 10: task 20's i16 and i19, its reject skip
		// target, and split branch 2, whose i5 becomes 3. The rename then has each of these to
		// carry over.
		TestHost.sql("app", "update FLOW_TASK set i16=10,i19=10 where tid=20", "update FLOW_ACTION set skip_to_tid=10 where eid='reject' and tid=20",
				"update FLOW_SPLIT set i5=3,to_tid=10 where sid=2");
		// Instance 1 runs f1 and instance 2 runs f2, and both have a task 10, so only the f1
		// instance's task may follow the rename.
		TestHost.sql("adm", "insert into FI_FLOW (fiid,domain,flowid) values (1,'app','f1'),(2,'app','f2')",
				"insert into FI_TASK (tiid,fiid,taskid) values (1,1,10),(2,2,10)");
		String form = host.handle("/adm/manualtask.do?m=e&tid=10");
		// Only the posted id changes, from 10 to 15.
		assertEquals("successful=true", host.handle(TestHost.submit(form, "/adm/manualtask/save").replace("&manualtask.tid=10&", "&manualtask.tid=15&")));
		assertEquals("1 15 20 30 999", column("app", "select tid from FLOW_TASK order by tid"));
		assertEquals("15 15", column("app", "select i16||' '||i19 from FLOW_TASK where tid=20"));
		// Task 1's submit now targets 15, and task 20's reject now skips to 15.
		assertEquals("1 20", column("app", "select tid from FLOW_ACTION where to_tid=15 union all select tid from FLOW_ACTION where skip_to_tid=15"));
		assertEquals("15", column("app", "select to_tid from FLOW_SPLIT where sid=2"));
		assertEquals("15", column("app", "select prevtid from FLOW_JOIN"));
		// The task's own executor and action rows go with it.
		assertEquals("15:buyer 15:reject 15:submit", column("app", "select tid||':'||ee from FLOW_USER where tid in (10,15) union all "
				+ "select * from (select tid||':'||eid from FLOW_ACTION where tid in (10,15) order by eid)"));
		// Instance 2 belongs to f2, so its task 10 stays.
		assertEquals("15 10", column("adm", "select taskid from FI_TASK order by tiid"));
		// The editor reopens the task under its new id.
		contains(host.handle("/adm/manualtask.do?m=e"), "name=\"manualtask.tid\" value=\"15\"");
	}

	@Test
	void startTaskAndNonDeveloperEditors() throws Exception {
		String start = flow(null).handle("/adm/manualtask.do?m=e&tid=1");
		// The start task shows its id as text with a hidden field, and its action kind offers only
		// Forward and End.
		contains(start, "<td>1<input type=\"hidden\" name=\"manualtask.tid\" value=\"1\"/></td>",
				"<select name=\"actions.i5\"><option value=\"1\" selected>Forward</option><option value=\"2\">End</option></select>",
				"<td colspan=\"3\"><input type=\"text\" name=\"select.v6\"", "<select name=\"select.v8\"><option value=\"\" selected></option><option value=\"10\">");
		// None of these fields appear for the start task, including the executor and join
		// sections.
		for (String gone : new String[] { "id=\"executors\"", "id=\"joins\"", "manualtask.t\"", "manualtask.i16", "manualtask.i19", "manualtask.i2\"", "select.i1" }) {
			assertFalse(start.contains(gone), gone);
		}
		// ls was inserted with userlevel 3; its forms are compared with the admin's forms.
		Host limited = flow("ls");
		String form = limited.handle("/adm/manualtask.do?m=e&tid=20");
		// For this user the ids and the existing actions show as text with hidden fields, while
		// executor types and notice settings stay selectable.
		contains(form, "<td>20<input type=\"hidden\" name=\"manualtask.tid\" value=\"20\"/></td>",
				"<td>Submit-submit<input type=\"hidden\" name=\"actions.eid\" value=\"submit\"/></td><td>End<input type=\"hidden\" name=\"actions.i5\"",
				"<select name=\"executors.etype\">", "<select name=\"manualtask.v3\">");
		// The view, joins and action target sections are hidden from this user.
		assertFalse(form.contains("id=\"view\"") || form.contains("id=\"joins\"") || form.contains("<select name=\"actions.to_tid\""), form);
		// Actions and branches: no blank row, no delete box.
		assertTrue(form.split("name=\"actions.fid\"").length == 3 && !form.contains("_d_actions") && form.contains("_d_executors"), form);
		form = limited.handle("/adm/splittask.do?m=e&tid=30");
		// The branch condition is fixed as text, while its value stays editable.
		contains(form, "<td>Amount<input type=\"hidden\" name=\"splits.d\" value=\"amount\"/></td>", "<input type=\"text\" name=\"splits.v1\" value=\"1000\"/>");
		assertFalse(form.contains("id=\"joins\"") || form.contains("<input type=\"text\" name=\"splittask.tid\"") || form.contains("_d_splits"), form);
		// Three pieces after the split means two splits.fid fields: the two existing branches,
		// with no blank row.
		assertEquals(3, form.split("name=\"splits.fid\"").length, form);
	}

	@Test
	void splitTaskEditorAndSave() throws Exception {
		Host host = flow(null);
		// A new split task gets its branch through the blank row.
		String add = host.handle("/adm/splittask.do?m=a");
		contains(add, "<input type=\"hidden\" name=\"splittask.fid\" value=\"f1\"/>");
		// The blank branch row gets sid 1, i5 1 and target 10.
		assertEquals("successful=true", host.handle(TestHost.submit(add, "/adm/splittask/save").replace("splittask.tid=&splittask.n=&", "splittask.tid=60&splittask.n=New&")
				.replace("splits.sid=&", "splits.sid=1&").replace("splits.i5=&splits.to_tid=&", "splits.i5=1&splits.to_tid=10&")));
		// An unconditional branch shows only an arrow and its target.
		contains(host.handle("/adm/tasktree.do"), "60 New</a><ul><li id=\"s600\"><img src=\"/domain/adm/flow/d/direction/1.png\"/> -> Check</li>");
		String form = host.handle("/adm/splittask.do?m=e&tid=30");
		// The condition select starts with the unconditional option and then lists the flow
		// variables. debug, whose FLOW_VAR i1 is 1, is not offered.
		contains(form, "<select name=\"splits.d\"><option value=\"\">-无条件-</option><option value=\"amount\" selected>Amount</option></select>",
				"<select name=\"splits.to_tid\"><option value=\"1\">Apply</option><option value=\"10\">Check</option><option value=\"20\" selected>",
				"<select name=\"splits.i4\"><option value=\"\"></option><option value=\"10\">Check</option><option value=\"20\">Approve</option></select>",
				"name=\"splits.v2\"");
		assertFalse(form.contains("Debug"), form);
		// Prefix repeated in front of each posted branch row.
		String row = "&splits.fid=f1&splits.tid=30&splits.sid=";
		// Branch 1 changes to i1 4 and value 2000. The second row has an empty _o_ key, so it is
		// saved as a new branch, sid 3, leading to 10.
		assertEquals("successful=true", host.handle("/adm/splittask/save.do?splittask.fid=f1&splittask.tid=30&_o_splittask.tid=30&splittask.n=Big"
				+ row + "1&_o_splits.sid=1&splits.d=amount&splits.i1=4&splits.v1=2000&splits.i5=1&splits.to_tid=20"
				+ row + "3&_o_splits.sid=&splits.d=&splits.i1=&splits.v1=&splits.i5=1&splits.to_tid=10"));
		// The renamed task shows as Big with "<- 10", and i1 4 is written as >=.
		contains(host.handle("/adm/tasktree.do"), "30 Big <- 10", "Amount>=2000 -> Approve</li>", "<li id=\"s302\"><img src=\"/domain/adm/flow/d/direction/1.png\"/> -> Check</li>");
	}

	@Test
	void deleteTaskWithItsRowsAndInstances() throws Exception {
		Host host = flow(null);
		// Instance task 1 sits on task 10 with owner clerk; instance task 2 sits on task 20 with
		// owner boss.
		TestHost.sql("adm", "insert into FI_FLOW (fiid,domain,flowid) values (1,'app','f1')",
				"insert into FI_TASK (tiid,fiid,taskid) values (1,1,10),(2,1,20)", "insert into FI_OWNER (tiid,fiid,owner) values (1,1,'clerk'),(2,1,'boss')");
		// Requests the delete button's URL exactly as task 20's edit form writes it.
		assertEquals("successful=true", host.handle(TestHost.action(host.handle("/adm/manualtask.do?m=e&tid=20"), "/adm/manualtask/delete")));
		assertEquals("1 10 30 999", column("app", "select tid from FLOW_TASK order by tid"));
		// Task 20's two action rows are removed, leaving task 1's action and task 10's two.
		assertEquals("1 10 10", column("app", "select tid from FLOW_ACTION order by tid"));
		// Branch 1 pointed to 20 and is removed; branch 2 stays.
		assertEquals("2", column("app", "select sid from FLOW_SPLIT"));
		// Task 20's executors and its join row are removed; task 10's buyer executor is the only
		// row left.
		assertEquals("10", column("app", "select tid from FLOW_USER union all select tid from FLOW_JOIN"));
		// Instance task 2 and its owner boss are removed along with task 20.
		assertEquals("1:clerk", column("adm", "select t.tiid||':'||owner from FI_TASK t join FI_OWNER o on o.tiid=t.tiid"));
		assertFalse(host.handle("/adm/tasktree.do").contains("t20"));
	}
}
