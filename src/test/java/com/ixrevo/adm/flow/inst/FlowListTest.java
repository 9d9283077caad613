package com.ixrevo.adm.flow.inst;

import static com.ixrevo.adm.flow.FlowData.buttons;
import static com.ixrevo.adm.flow.FlowData.line;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.adm.flow.FlowData;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class FlowListTest {

	@Test
	void myFlowsShowTheirButtonsByStateAndTheFlowChoicesByDomain() throws Exception {
		Host host = FlowData.start("u1");
		String list = host.handle("/adm/myflow.list.do");
		// The running flow offers cancel and jump, and the finished Laptop flow offers only
		// restart. Conference is not among u1's flows, so it is not listed.
		assertEquals("cancel jump ", buttons(list, "Trip to Rome"));
		// The row also names the flow's current task.
		assertTrue(line(list, "Trip to Rome").contains("<td>Approve</td>"), list);
		assertEquals("restart ", buttons(list, "Laptop"));
		assertFalse(list.contains("Conference"), list);

		// The toolbar filters by domain and flow; the flow select offers the chosen domain's flows.
		TestHost.sql("adm", "insert into FI_FLOW (fiid,domain,flowid,flowcontent,caller,flowstatus) values (4,'adm','memo','Note','u1',0)");
		// The adm flow inserted as fiid 4 shows the domain filter at work. With domain app, the
		// flow select offers app flows only, with the requested one selected.
		String app = host.handle("/adm/myflow.list.do?domain=app&flow=app.leave");
		assertTrue(app.contains("Laptop") && !app.contains("Note") && app.contains("<option value=\"app.leave\" selected>") && !app.contains("adm.memo"), app);
		// An empty flow with domain adm filters by domain alone, and the flow select switches to
		// adm's flows.
		String adm = host.handle("/adm/myflow.list.do?domain=adm&flow=");
		assertTrue(adm.contains("Note") && !adm.contains("Laptop") && adm.contains("<option value=\"adm.memo\">") && !adm.contains("app.leave"), adm);
		// Their empty choices lift the kept filters.
		assertTrue(adm.contains("<select name=\"myflow.list.domain\"><option value=\"\"></option>"), adm);
		// With both values sent empty, flows from both domains are listed again on the same Host.
		String all = host.handle("/adm/myflow.list.do?domain=&flow=");
		assertTrue(all.contains("Laptop") && all.contains("Note"), all);
	}

	@Test
	void restartIsShownByRestartTypeAndStatus() throws Exception {
		Host host = FlowData.start("u1");
		// Type 2: only while running; type 0: never.
		String[][] cases = { { "2", "cancel jump restart ", "" }, { "0", "cancel jump ", "" } };
		// Each case holds the restart type written to FLOW.i1, then the expected buttons of the
		// running flow and of the finished one. With type 2 the running flow gains restart while
		// the finished flow loses it, and with type 0 neither shows it.
		for (String[] c : cases) {
			TestHost.sql("app", "update FLOW set i1=" + c[0]);
			// FlowCache keeps the leave definition, so without clearing it the new i1 would not
			// reach the page.
			FlowCache.clear("app", "leave");
			String list = host.handle("/adm/myflow.list.do");
			assertEquals(c[1], buttons(list, "Trip to Rome"));
			assertEquals(c[2], buttons(list, "Laptop"));
		}
	}

	@Test
	void monitorListsEveryFlowWithItsLinkTodoAndButtons() throws Exception {
		Host host = FlowData.start("admin");
		String list = host.handle("/adm/flow.monitor.do");
		String running = line(list, "Trip to Rome");
		// The admin's link adds isa=1 and points at task instance 2, the current one. The title
		// joins the flow name and the instance title with a slash.
		assertTrue(running.contains("<a href=\"/app/leave.do?m=s&flowinstid=1&taskinstid=2&isa=1\">")
				&& running.contains("value=\"Leave / Trip to Rome\"") && running.contains("<td>Approve</td>"), running);
		assertEquals("cancel jump ", buttons(list, "Trip to Rome"));
		// Unlike My flows, the monitor offers no restart for the finished flow, even to admin.
		assertEquals("", buttons(list, "Laptop"));
		assertEquals("", buttons(list, "Conference"));
	}

	@Test
	void todoListLinksTheVisitorsTasksWithDoingAndWithdraw() throws Exception {
		Host host = FlowData.start("u1");
		// A split task's instance, owned by no one, in the running flow.
		TestHost.sql("app", "insert into FLOW_TASK (fid,tid,n,ttype) values ('leave',4,'Check',3)");
		// Instance 9 of task 4 sits in running flow 1 with no FI_OWNER row. Clearing the cache
		// afterwards lets the new task 4 be read.
		TestHost.sql("adm", "insert into FI_TASK (tiid,fiid,taskid,taskstatus) values (9,1,4,0)");
		FlowCache.clear("app", "leave");
		String list = host.handle("/adm/flow.todo.do");
		String done = line(list, "flow.todo.tiid\" value=\"1\"");
		assertTrue(done.contains("<a href=\"/app/leave.do?m=s&flowinstid=1&taskinstid=1\">") && done.contains("value=\"Apply\""), done);
		// Apply can still be withdrawn, because the task after it has not been started.
		assertEquals("back ", buttons(list, "flow.todo.tiid\" value=\"1\""));
		assertFalse(list.contains("Approve") || list.contains("Archive"), list);
		// Approve (u2's) supports back: its doing flag is shown; Archive (u3's) does not.
		assertTrue(line(new Host("u2").handle("/adm/flow.todo.do"), "value=\"Approve\"").contains("name=\"doing\" value=\"0\""));
		assertFalse(line(new Host("u3").handle("/adm/flow.todo.do"), "value=\"Archive\"").contains("name=\"doing\""));
	}
}
