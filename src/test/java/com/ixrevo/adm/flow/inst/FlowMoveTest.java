package com.ixrevo.adm.flow.inst;

import static com.ixrevo.adm.flow.FlowData.buttons;
import static com.ixrevo.adm.flow.FlowData.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.adm.flow.FlowData;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class FlowMoveTest {

	private static final String OPEN = "select taskid||':'||tiid from FI_TASK where fiid=1 and taskstatus<>1 order by tiid";
	private static final String ROW1 = "flow.todo.tiid\" value=\"1\"";
	private static final String BACK = "/adm/flow.todo/back.do?domain=app&flowid=leave&tiid=1&backid=1";

	@Test
	void onlyTheCallerCancels() throws Exception {
		Host caller = FlowData.start("u1");
		String refused = new Host("u2").handle("/adm/myflow.list/cancel.do?fiid=1&domain=app&flowid=leave");
		assertTrue(refused.startsWith("successful=false"), refused);
		assertEquals("0", query("select flowstatus from FI_FLOW where fiid=1"));
		assertEquals("successful=true", caller.handle("/adm/myflow.list/cancel.do?fiid=1&domain=app&flowid=leave"));
		assertEquals("4", query("select flowstatus from FI_FLOW where fiid=1"));
		assertEquals("", query(OPEN));
	}

	@Test
	void onlyTheCallerJumpsToATaskWhoseJoinsAreDone() throws Exception {
		Host caller = FlowData.start("u1");
		String form = caller.handle("/adm/myflow.jump.do?tiid=2");
		// Archive waits for Approve (its join), so it is no choice yet.
		assertTrue(form.contains("<option value=\"1\">Apply</option><option value=\"2\">Approve</option></select>"), form);
		String jump = "/adm/myflow.jump/jump.do?myflow.jump.tiid=2&myflow.jump.domain=app&myflow.jump.flowid=leave"
				+ "&myflow.jump.jumpto=1&myflow.jump.opinion=Redo&backurl=/adm/myflow.list.do";
		Host other = new Host("u2");
		assertEquals("对不起，您没有权限", other.handle("/adm/myflow.jump.do?tiid=2"));
		assertTrue(other.handle(jump).startsWith("successful=false"));
		assertEquals("2:2,3:3", query(OPEN));
		assertEquals("successful=true url=/adm/myflow.list.do", caller.handle(jump));
		assertEquals("1:9", query(OPEN));
		assertEquals("u1", query("select owner from FI_OWNER where tiid=9"));
		assertEquals("2,3", query("select prevtiid from FI_TASK_PREV where tiid=9 order by prevtiid"));
		assertEquals("Redo,Redo", query("select opinion from FI_TASK where tiid in (2,3)"));
	}

	@Test
	void withdrawsATaskUnlessTheNextIsDoneOrBeingWorkedOn() throws Exception {
		Host caller = FlowData.start("u1");
		assertTrue(caller.handle("/adm/flow.back.do?fiid=1&taskid=2&domain=app&flowid=leave")
				.contains("name=\"flow.back.taskname\" value=\"Apply\""));
		TestHost.sql("adm", "update FI_TASK set doing=1 where tiid=2");
		assertEquals("", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
		caller.handle(BACK);
		assertEquals("2:2,3:3", query(OPEN));

		TestHost.sql("adm", "update FI_TASK set doing=0 where tiid=2");
		assertEquals("back ", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
		assertEquals("successful=true", caller.handle(BACK));
		assertEquals("1:9", query(OPEN));
		assertEquals("撤回", query("select opinion from FI_TASK where tiid=2"));
		// Approve is done now.
		assertEquals("", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
	}

	@Test
	void noWithdrawToATaskNotSupportingBack() throws Exception {
		Host caller = FlowData.start("u1");
		TestHost.sql("app", "update FLOW_TASK set i2=0 where tid=2");
		FlowCache.clear("app", "leave");
		assertEquals("", buttons(caller.handle("/adm/flow.todo.do"), ROW1));
		caller.handle(BACK);
		assertEquals("2:2,3:3", query(OPEN));
	}

	@Test
	void restartsAFinishedFlowAtItsFirstTask() throws Exception {
		Host caller = FlowData.start("u1");
		assertEquals("successful=true url=/app/leave.do?m=e&flowinstid=2&taskinstid=9",
				caller.handle("/adm/myflow.list/restart.do?fiid=2&domain=app&flowid=leave"));
		assertEquals("0", query("select flowstatus from FI_FLOW where fiid=2"));
		assertEquals("1:0:u1", query("select taskid||':'||taskstatus||':'||owner from FI_TASK t join FI_OWNER o on t.tiid=o.tiid where t.tiid=9"));
	}
}
