/*
 * Drives the flow-agent admin pages through a test Host, which starts as admin from
 * FlowData.start. Agents are saved by posting save URLs. The list page, the edit form and the
 * FS_AGENT tables are then checked. One test covers adding and editing, including how the
 * multi-value flows and users fields are stored and shown. The other test covers how the list
 * marks agents that are switched off or outside their date range.
 */
package com.ixrevo.adm.flow.agent;

import static com.ixrevo.adm.flow.FlowData.line;
import static com.ixrevo.adm.flow.FlowData.query;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.adm.flow.FlowData;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class FlowAgentTest {

	/**
	 * The id is left empty, as the add form sends it, and every agent built from this URL belongs
	 * to u1.
	 */
	private static final String SAVE = "/adm/flow_agent.form/save.do?flow_agent.form.id=&flow_agent.form.userid=u1";

	private static String agent(Host host, String name, String valid, String from, String to) throws Exception {
		// Only the name, the valid switch and the dates vary. Every agent gets the same two flows
		// and two users, and an empty date pair sends both dates blank.
		return host.handle(SAVE + "&flow_agent.form.agent_name=" + name + "&flow_agent.form.valid=" + valid
				+ "&flow_agent.form.begin_date=" + from + "&flow_agent.form.end_date=" + to
				+ "&flow_agent.form.flows=app.leave,adm.memo&flow_agent.form.users=u2,u3");
	}

	@Test
	void savesAgentsWithTheirFlowsAndUsers() throws Exception {
		Host host = FlowData.start("admin");
		// The add form's Flows select takes several values.
		String add = host.handle("/adm/flow_agent.form.do?m=a");
		// The flows select must carry multiple. adm.memo comes first although app.leave is
		// submitted first, so the options follow their key order rather than the saved order.
		assertTrue(add.contains("<select name=\"flow_agent.form.flows\" multiple><option value=\"adm.memo\">"), add);
		// TestHost.submit turns the add form into a save URL with empty fields. The replaces fill
		// in the name, the owner and the comma-joined flows and users, and they depend on those
		// fields standing next to each other in that URL.
		assertTrue(host.handle(TestHost.submit(add, "/adm/flow_agent.form/save").replace("agent_name=&flow_agent.form.userid=", "agent_name=Now&flow_agent.form.userid=u1")
				.replace("flows=&flow_agent.form.users=", "flows=app.leave,adm.memo&flow_agent.form.users=u2,u3")).endsWith("successful=true"));
		String now = line(host.handle("/adm/flow_agent.list.do"), "Now");
		// The first agent gets id 1. Flows are listed as submitted, while users are listed by
		// display name rather than by id.
		assertTrue(now.contains("name=\"flow_agent.list.id\" value=\"1\"") && now.contains("value=\"app.leave,adm.memo\"") && now.contains("value=\"Bob,Cid\""), now);
		assertFalse(now.contains("invalid"), now);

		String form = host.handle("/adm/flow_agent.form.do?m=e&id=1");
		// The edit form keeps the raw user ids in the users field beside the display names, and
		// marks both flows selected.
		assertTrue(form.contains("name=\"flow_agent.form.users\" value=\"u2,u3\"") && form.contains("value=\"Bob,Cid\"")
				&& form.contains("<select name=\"flow_agent.form.flows\" multiple><option value=\"adm.memo\" selected>Memo</option><option value=\"app.leave\" selected>"), form);
		// Saved as printed, an edit updates the row and replaces its links.
		assertTrue(host.handle(TestHost.submit(form, "/adm/flow_agent.form/save").replace("adm.memo%2Capp.leave", "app.leave").replace("u2%2Cu3", "u4"))
				.endsWith("successful=true"));
		// One agent with id 1 remains, so the edit updated the row instead of adding one.
		assertEquals("1", query("select id from FS_AGENT"));
		// FS_AGENT_FLOW stores each flow key split into domain and flowid, which this query joins
		// back with a dot.
		assertEquals("app.leave", query("select domain||'.'||flowid from FS_AGENT_FLOW where id=1"));
		// Only the new user is left, so the old user links were dropped rather than kept beside
		// the new one.
		assertEquals("u4", query("select userid from FS_AGENT_USER"));
	}

	@Test
	void marksAgentsOutsideTheirDatesOrSwitchedOffInvalid() throws Exception {
		Host host = FlowData.start("admin");
		// Past has ended and Later has not begun, as long as the clock falls between their years.
		// Off sets valid to 0 inside a wide range.
		agent(host, "Past", "1", "2024-01-01", "2024-02-01");
		agent(host, "Later", "1", "2098-01-01", "2099-01-01");
		agent(host, "Off", "0", "2024-01-01", "2099-12-31");
		agent(host, "Undated", "1", "", "");
		String list = host.handle("/adm/flow_agent.list.do");
		// With both dates empty there is no range to fall outside, so the undated agent is not
		// marked.
		assertFalse(line(list, "Undated").contains("invalid"), list);
		for (String name : new String[] { "Past", "Later", "Off" }) {
			// An invalid agent is shown by the invalid class on the cell holding its name input.
			assertTrue(line(list, name).contains("<td class=\"invalid\"><input type=\"text\" name=\"flow_agent.list.agent_name\""), list);
		}
	}
}
