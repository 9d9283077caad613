/*
 * Checks the pages that act on one task instance: resetting executors, sending a notice, choosing
 * the next executors and marking a task as being worked on. Each test loads the shared flow data,
 * reads a page, posts the URL that page offers, and checks both the reply and the FI_ tables.
 * Refused cases replay the same URL under a user without rights and confirm that nothing changed.
 */
package com.ixrevo.adm.flow.inst;

import static com.ixrevo.adm.TestHost.action;
import static com.ixrevo.adm.flow.FlowData.line;
import static com.ixrevo.adm.flow.FlowData.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.adm.flow.FlowData;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class FlowTaskTest {

	/**
	 * Resets the executors of Approve's instance (tiid 2) to u3 and u4. The same URL is posted
	 * first as u1 and then as admin.
	 */
	private static final String RESET = "/adm/flow.re/reset.do?flow.re.domain=app&flow.re.flowid=leave&flow.re.tiid=2&flow.re.users=u3,u4";
	@Test
	void anAdministratorResetsTheExecutors() throws Exception {
		Host admin = FlowData.start("admin");
		String form = admin.handle("/adm/flow.re.do?tiid=2");
		// The form names the current executors by display name.
		assertTrue(form.contains("name=\"flow.re.taskname\" value=\"Approve\"") && form.contains("name=\"flow.re.oldusers\" value=\"Bob\""), form);
		Host user = new Host("u1");
		assertEquals("对不起，您没有权限", user.handle("/adm/flow.re.do?tiid=2"));
		assertTrue(user.handle(RESET).startsWith("successful=false"));
		// After the refused reset, u2 is still the owner of instance 2.
		assertEquals("u2", query("select owner from FI_OWNER where tiid=2"));
		assertEquals("successful=true", admin.handle(RESET));
		// Reopened, the form lists the two new owners by display name.
		assertTrue(admin.handle("/adm/flow.re.do?tiid=2").contains("value=\"Cid,Dan\""));
	}

	@Test
	void theCallerSendsANoticeThatTheLogLists() throws Exception {
		Host caller = FlowData.start("u1");
		// A second owner, u3, on Approve's instance gives the notice form two receivers.
		TestHost.sql("adm", "insert into FI_OWNER (tiid,fiid,owner) values (2,1,'u3')");
		String form = caller.handle("/adm/notice_hand.do?domain=app&flowid=leave&flowinstid=1&taskid=2");
		// Both channels start selected, and each owner of the task gets its own receiver row. The
		// send button carries the same domain, flow, instance and task as the page.
		assertTrue(form.contains("<select name=\"notice_hand.select\" multiple><option value=\"1\" selected>SMS</option><option value=\"2\" selected>E-mail</option></select>")
				&& form.contains("name=\"_s_notice_hand.list\" value=\"1\"/></td><td><input type=\"text\" name=\"notice_hand.list.userid\" value=\"u2\"/>")
				&& form.contains("onclick=\"notice('/adm/notice_hand/send.do?domain=app&flowid=leave&flowinstid=1&taskid=2')\""), form);
		// Task 1 takes no notice, and the page is only a fixed message.
		assertEquals("本任务不能发送通知。", caller.handle("/adm/notice_hand.do?taskid=1"));
		Host other = new Host("u5");
		// u5 is not the caller, so it gets a fixed message in place of the form.
		assertEquals("对不起，您没有权限。", other.handle("/adm/notice_hand.do?domain=app&flowid=leave&flowinstid=1&taskid=2"));
		// Unticked, the second receiver is left out.
		String send = TestHost.submit(TestHost.tickRow(form, "notice_hand.list", 1, false), "/adm/notice_hand/send");
		// The send URL was built from u1's form, and posted by u5 it fails.
		assertTrue(other.handle(send).startsWith("successful=false"));
		assertEquals("successful=true", caller.handle(send));
		String log = caller.handle("/adm/notice_log.do");
		// The log names only the ticked receiver, lists the channels as 1,2 and records u1 as the
		// sender.
		assertTrue(log.contains("value=\"Leave / Trip to Rome\"") && log.contains("value=\"Bob\"") && !log.contains("Cid") && log.contains("value=\"1,2\"")
				&& log.contains("name=\"notice_log.sender\" value=\"u1\""), log);
	}

	@Test
	void nextUsersAreTheNextTasksExecutorsFilteredByTheQuery() throws Exception {
		Host host = FlowData.start("u1");
		// Asked from task 2 with action pass on instance 1, the page offers the executors of the
		// next task, Archive.
		String page = host.handle("/adm/flow.nextusers.do?domain=app&flowid=leave&taskid=2&actionid=pass&fiid=1");
		assertTrue(page.contains("Choose the executors of Archive") && page.contains("value=\"Cid\"") && page.contains("value=\"Dan\""), page);
		// Archive is done together in order: no row checks, no organization filter.
		assertFalse(page.contains("_s_flow.nextusers.list") || page.contains("name=\"flow.nextusers.query.orgid\""), page);
		assertEquals("successful=true", host.handle(action(page, "/adm/flow.nextusers/single.do")));
		// The query URL ends with an empty userid, so each use adds only the fields it tests.
		String find = action(page, "/adm/flow.nextusers.query/submit.do") + "&flow.nextusers.query.userid=";
		assertEquals("successful=true", host.handle(find + "&flow.nextusers.query.username=Dan"));
		// The query is kept on the Host, so a plain page request shows one matching executor with
		// the name field still filled.
		page = host.handle("/adm/flow.nextusers.do");
		assertTrue(page.contains("value=\"Dan\"") && !page.contains("value=\"Cid\"") && page.contains("name=\"flow.nextusers.query.username\" value=\"Dan\""), page);
		// Not done together: the organization is asked too.
		TestHost.sql("app", "update FLOW_TASK set t=0 where tid=3");
		// Setting t=0 on task 3 makes Archive not done together, and clearing the cache lets the
		// page read it.
		FlowCache.clear("app", "leave");
		assertTrue(host.handle("/adm/flow.nextusers.do").contains("name=\"flow.nextusers.query.orgid\""));
		// The username is sent empty so that only the organization o1 filters, which keeps the
		// other of the two executors.
		host.handle(find + "&flow.nextusers.query.username=&flow.nextusers.query.orgid=o1");
		page = host.handle("/adm/flow.nextusers.do");
		assertTrue(page.contains("value=\"Cid\"") && !page.contains("value=\"Dan\""), page);
		// When the page is asked for task 2, single writes 1 before the success line.
		assertEquals("1\nsuccessful=true", host.handle(action(host.handle("/adm/flow.nextusers.do?nexttaskid=2"), "/adm/flow.nextusers/single.do")));
		// Task 999 is the end task and takes no executors, so the page is only a message
		// containing its id.
		assertEquals("结束任务（999）不能选择执行人！", host.handle("/adm/flow.nextusers.do?nexttaskid=999"));
	}

	@Test
	void setsATaskBeingWorkedOn() throws Exception {
		Host host = FlowData.start("u2");
		// The doing URL comes from the row of u2's Approve task.
		String doing = action(line(host.handle("/adm/flow.todo.do"), "value=\"Approve\""), "/adm/flow.todo/doing.do");
		assertEquals("successful=true", host.handle(doing + "&doing=1"));
		// The flag lands in FI_TASK.doing, the column the withdraw tests set by hand.
		assertEquals("1", query("select doing from FI_TASK where tiid=2"));
	}
}
