/*
 * Checks the actions that move a flow instance: cancel, jump, withdraw (back) and restart, each
 * posted as the URL a list or form offers for it. After each action, OPEN reads the open tasks of
 * instance 1 as taskid:tiid pairs, which shows what the action closed and created. Permission is
 * tested by replaying a URL built for the caller under another user's Host. The test then checks
 * that nothing changed.
 */
package com.ixrevo.adm.flow.inst;

import static com.ixrevo.adm.TestHost.action;
import static com.ixrevo.adm.flow.FlowData.buttons;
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

class FlowMoveTest {

	/**
	 * A task is open when its taskstatus is anything other than 1. Ordered by tiid, the seeded
	 * data gives 2:2,3:3 before any move.
	 */
	private static final String OPEN = "select taskid||':'||tiid from FI_TASK where fiid=1 and taskstatus<>1 order by tiid";
	private static final String ROW1 = "flow.todo.tiid\" value=\"1\"";

	/** Withdraw on the todo list's first row opens the tasks to go back to; the URL of the first one's Go back. */
	private static String goBack(Host host) throws Exception {
		// Opening the back page changes nothing. Only the returned back.do URL moves the flow, so
		// a test can change data between getting that URL and posting it.
		String back = host.handle(action(line(host.handle("/adm/flow.todo.do"), ROW1), "/adm/flow.back.do"));
		assertTrue(back.contains("name=\"flow.back.taskname\" value=\"Apply\""), back);
		return action(back, "/adm/flow.back/back.do");
	}

	@Test
	void onlyTheCallerCancels() throws Exception {
		Host caller = FlowData.start("u1");
		Host other = new Host("u2");
		// My flows lists the visitor's own flows; the caller's Cancel pressed by another user is refused.
		assertFalse(other.handle("/adm/myflow.list.do").contains("Trip to Rome"));
		String cancel = action(line(caller.handle("/adm/myflow.list.do"), "Trip to Rome"), "/adm/myflow.list/cancel.do");
		String refused = other.handle(cancel);
		// The refusal is checked both in the reply and in FI_FLOW, where flowstatus stays 0.
		assertTrue(refused.startsWith("successful=false"), refused);
		assertEquals("0", query("select flowstatus from FI_FLOW where fiid=1"));
		assertEquals("successful=true", caller.handle(cancel));
		// Cancel sets flowstatus to 4 and closes every open task, so OPEN comes back empty.
		assertEquals("4", query("select flowstatus from FI_FLOW where fiid=1"));
		assertEquals("", query(OPEN));
	}

	@Test
	void onlyTheCallerJumpsToATaskWhoseJoinsAreDone() throws Exception {
		Host caller = FlowData.start("u1");
		// The list was shown with a page to come back to, which its links and buttons hand on.
		String open = action(line(caller.handle("/adm/myflow.list.do?backurl=/adm/myflow.list.do"), "Trip to Rome"), "/adm/myflow.jump.do");
		// The form is opened with the URL the list built, so it carries the backurl handed on.
		String form = caller.handle(open);
		// Archive waits for Approve (its join), so it is no choice yet.
		assertTrue(form.contains("<option value=\"1\">Apply</option><option value=\"2\">Approve</option></select>"), form);
		// The jump is made from instance 2 back to task 1 with an opinion. domain and flowid name
		// the definition to read.
		String jump = action(form, "/adm/myflow.jump/jump.do") + "&myflow.jump.tiid=2&myflow.jump.domain=app&myflow.jump.flowid=leave"
				+ "&myflow.jump.jumpto=1&myflow.jump.opinion=Redo";
		Host other = new Host("u2");
		// Another user opening the form gets a fixed message in place of the page.
		assertEquals("对不起，您没有权限", other.handle(open));
		assertTrue(other.handle(jump).startsWith("successful=false"));
		// The result is still 2:2,3:3, so the refused jump left both open tasks alone.
		assertEquals("2:2,3:3", query(OPEN));
		// The reply hands back the backurl the list was shown with.
		assertEquals("successful=true url=/adm/myflow.list.do", caller.handle(jump));
		// Both open tasks were closed, and a new Apply instance, tiid 9, was opened for the
		// caller. Instances 2 and 3 are recorded as its predecessors, and each of them receives
		// the opinion.
		assertEquals("1:9", query(OPEN));
		assertEquals("u1", query("select owner from FI_OWNER where tiid=9"));
		assertEquals("2,3", query("select prevtiid from FI_TASK_PREV where tiid=9 order by prevtiid"));
		assertEquals("Redo,Redo", query("select opinion from FI_TASK where tiid in (2,3)"));
	}

	@Test
	void withdrawsATaskUnlessTheNextIsDoneOrBeingWorkedOn() throws Exception {
		Host caller = FlowData.start("u1");
		String back = goBack(caller);
		// Setting doing=1 on Approve blocks the withdraw: there is no back button, and the stored
		// URL moves nothing.
		TestHost.sql("adm", "update FI_TASK set doing=1 where tiid=2");
		assertEquals("", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
		caller.handle(back);
		assertEquals("2:2,3:3", query(OPEN));

		TestHost.sql("adm", "update FI_TASK set doing=0 where tiid=2");
		assertEquals("back ", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
		// Once doing is reset, the withdraw closes Approve and instance 3, and reopens Apply as
		// instance 9.
		assertEquals("successful=true", caller.handle(back));
		assertEquals("1:9", query(OPEN));
		// The withdrawn task is given a fixed opinion.
		assertEquals("撤回", query("select opinion from FI_TASK where tiid=2"));
		// Approve is done now.
		assertEquals("", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
	}

	@Test
	void noWithdrawToATaskNotSupportingBack() throws Exception {
		Host caller = FlowData.start("u1");
		String back = goBack(caller);
		// With i2 of task 2 set to 0 and the cache cleared, back is neither offered nor carried
		// out.
		TestHost.sql("app", "update FLOW_TASK set i2=0 where tid=2");
		FlowCache.clear("app", "leave");
		assertEquals("", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
		caller.handle(back);
		assertEquals("2:2,3:3", query(OPEN));
	}

	@Test
	void restartsAFinishedFlowAtItsFirstTask() throws Exception {
		Host caller = FlowData.start("u1");
		// Restart reopens the first task as instance 9 and returns that instance's edit URL (m=e).
		assertEquals("successful=true url=/app/leave.do?m=e&flowinstid=2&taskinstid=9",
				caller.handle(action(line(caller.handle("/adm/myflow.list.do"), "Laptop"), "/adm/myflow.list/restart.do")));
		assertEquals("0", query("select flowstatus from FI_FLOW where fiid=2"));
		// The new instance is task 1 with status 0, owned by the caller.
		assertEquals("1:0:u1", query("select taskid||':'||taskstatus||':'||owner from FI_TASK t join FI_OWNER o on t.tiid=o.tiid where t.tiid=9"));
	}
}
