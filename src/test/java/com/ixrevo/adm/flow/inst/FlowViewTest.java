/*
 * Checks the read-only views of a flow instance: the task tree, the header, the track and log
 * pages, and the monitor chart. The tests match exact HTML and script fragments. They pin down the
 * colour each task state gets, the links each viewer may follow, and how the chart renders after a
 * cancel and a restart.
 */
package com.ixrevo.adm.flow.inst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.adm.flow.FlowData;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

class FlowViewTest {

	@Test
	void taskTreeIsColouredByState() throws Exception {
		Host host = FlowData.start("u1");
		String tree = host.handle("/adm/ti.do?fiid=1");
		// Task 1 is done: it is blue and links to its instance. Approve is red and shows its
		// predecessor after the arrow. End task 999 is grey while the flow runs.
		assertTrue(tree.contains("<li id=\"t1\" style='color:blue;'><img src=\"/domain/adm/flow/d/task/start.png\"/><a href=\"/app/leave.do?m=s&flowinstid=1&taskinstid=1\">1 Apply</a>")
				&& tree.contains("<li id=\"t2\" style='color:red;'><img src=\"/domain/adm/flow/d/task/2.png\"/>2 Approve <- 1</li>")
				&& tree.contains("<li id=\"t3\" style='color:yellow;'>") && tree.contains("<li id=\"t999\" style='color:#aaa;'>"), tree);
		// In finished instance 2 the end task turns blue.
		assertTrue(host.handle("/adm/ti.do?fiid=2").contains("<li id=\"t999\" style='color:blue;'>"));
		// With no flow instance there is no tree, and nothing is written for it.
		assertTrue(new Host("u1").handle("/adm/ti.do").contains("<th>Tasks</th><td></td>"));
	}

	@Test
	void headerTrackAndHistory() throws Exception {
		Host host = FlowData.start("admin");
		// Instance 5 gets direction 3 before the header of flow 2 is read.
		TestHost.sql("adm", "update FI_TASK set direction=3 where tiid=5");
		String top = host.handle("/adm/flow.top.do?flowinstid=2");
		// The header shows flow 2's status as Finished, links to its chart, and lists the owners
		// along the track with one of them wrapped in span FLB.
		assertTrue(top.contains("<option value=\"2\" selected>Finished</option>") && top.contains("<a href=\"/adm/flowchart.monitor.do?fiid=2\">")
				&& top.contains("<td>Ann-><span class=\"FLB\">Bob</span>->Cid</td>"), top);
		assertTrue(host.handle("/adm/flow.track.do").contains("<h3>Track <input type=\"checkbox\" onclick=\"showAutoTasks(this.checked)\""));
		// With isa=1 the log links Approve to the reset page. Without it, as the next check shows,
		// that link is left out.
		String log = host.handle("/adm/flow.log.do?domain=app&flowid=leave&flowinstid=1&isa=1");
		assertTrue(log.contains("<tr><td>Apply</td><td>Ann</td><td>2024-05-02 09:05:00</td><td>Please</td></tr>")
				&& log.contains("<tr><td>Approve</td><td>Bob</td><td>2024-05-02 09:05:00</td><td><a href=\"/adm/flow.re.do?tiid=2\">"), log);
		assertFalse(host.handle("/adm/flow.log.do?domain=app&flowid=leave&flowinstid=1").contains("flow.re.do"));
	}

	@Test
	void monitorChartColoursTasksForThoseWhoMaySeeIt() throws Exception {
		Host host = FlowData.start("u1");
		// Each Task entry carries the id, name, a number, position, size, style and links.
		// Approve, the current task, gets an empty form link and a link to the notice page.
		String chart = host.handle("/adm/flowchart.monitor.do?fiid=1");
		assertTrue(chart.contains("name=\"flowchart.monitor.domain\" value=\"app\"")
				&& chart.contains("new Task('1','Apply',2,20,20,80,40,'shape=ellipse;fillColor=blue;fontColor=#FFFFFF','/app/leave.do?m=s&flowinstid=1&taskinstid=1'")
				&& chart.contains("new Task('2','Approve',2,140,20,80,40,'fillColor=red;fontColor=#FFFFFF','','/adm/notice_hand.do?domain=app&flowid=leave&flowinstid=1&taskid=2'")
				&& chart.contains("'fillColor=yellow;fontColor=#333333'") && chart.contains("'shape=ellipse;fillColor=#C0C0C0'")
				&& chart.contains("monitorGraph();"), chart);
		// u5 gets a fixed message in place of the chart.
		assertEquals("对不起，您没有权限。", new Host("u5").handle("/adm/flowchart.monitor.do?fiid=1"));

		// Cancelled at a task with two actions to one target, then restarted, the flow's chart opens.
		TestHost.sql("app", "insert into FLOW_ACTION (fid,tid,eid,to_tid,i5) values ('leave',2,'submit',3,1)");
		FlowCache.clear("app", "leave");
		// The cancel URL is the first one the list offers, which belongs to the running flow.
		assertTrue(host.handle(TestHost.action(host.handle("/adm/myflow.list.do"), "/adm/myflow.list/cancel")).endsWith("successful=true"));
		chart = host.handle("/adm/flowchart.monitor.do?fiid=1");
		// After the cancel, Approve is drawn grey and the edge carries both labels.
		assertTrue(chart.contains("new Task('2','Approve',2,140,20,80,40,'fillColor=#C0C0C0'") && chart.contains("'Pass/Submit','2','3'"), chart);
		assertTrue(host.handle(TestHost.action(host.handle("/adm/myflow.list.do"), "/adm/myflow.list/restart")).contains("successful=true"));
		// After the restart, the chart still reaches its monitorGraph call.
		assertTrue(host.handle("/adm/flowchart.monitor.do?fiid=1").contains("monitorGraph();"));
	}
}
