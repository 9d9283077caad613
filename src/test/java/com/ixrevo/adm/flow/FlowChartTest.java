package com.ixrevo.adm.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;

/**
 * The design chart of the typed-in flow, seen again after each chart action.
 */
class FlowChartTest {

	@Test
	void chartActionsAreSeenInTheNextChart() throws Exception {
		Host host = FlowDesignTest.flow(null);
		String chart = host.handle("/adm/flowchart.do?domain=app&fid=f1");
		// Task 10 uses submit and reject: save is left as its default action; the start task needs no executor.
		FlowDesignTest.contains(chart, "<input type=\"hidden\" name=\"flowchart.domain\" value=\"app\"/>",
				"tasks.push(new Task('1','Apply',2,10,10,80,40,'shape=ellipse','','','','','save'));",
				"tasks.push(new Task('10','Check',2,10,80,80,40,'','','','','','save'));",
				"tasks.push(new Task('30','Large?',3,120,80,40,40,'shape=rhombus','','','','',''));",
				"lines.push(new Line('m_1_submit','Submit','1','10',''));lines.push(new Line('m_10_submit','Submit','10','30',''));"
						+ "lines.push(new Line('m_20_reject','Reject','20','1',''));lines.push(new Line('m_20_submit','Submit','20','999',''));"
						+ "lines.push(new Line('s_30_1','Amount\\x3e1000','30','20',''));lines.push(new Line('s_30_2','','30','999',''));",
				"setEdgeStyle('0');writeFlowChart();editGraph();</script>");
		assertFalse(chart.contains("m_10_reject"), "a back action draws no line");
		assertTrue(chart.contains("</div>\n<script type=\"text/javascript\">"), "the script is written as it is");

		// The buttons as the chart writes them, with the chart's own values (x, y, source...) as its script posts them.
		String page = chart;
		java.util.function.Function<String, String> post = id -> TestHost.action(page, "/adm/flowchart/" + id + ".do") + "&flowchart.domain=app&";
		assertEquals("successful=true", host.handle(post.apply("addtask") + "type=2&x=200&y=10&width=80&height=40"));
		assertEquals("successful=true", host.handle(post.apply("addtask") + "type=3&x=200&y=80&width=40&height=40"));
		chart = host.handle("/adm/flowchart.do");
		// A new manual task has no name, actions or executors and prefers submit over save.
		FlowDesignTest.contains(chart, "new Task('40','',2,200,10,80,40,'','','','','任务名不能为空\\n动作不能为空\\n执行人不能为空','submit')",
				"new Task('50','',3,200,80,40,40,'shape=rhombus','','','','任务名不能为空\\n分支不能为空','')");

		// Two actions from 20 to 1 share one line.
		assertEquals("successful=true", host.handle(post.apply("addline") + "type=2&source=20&target=1&actionid=save"));
		assertEquals("successful=true", host.handle(post.apply("addline") + "type=3&source=30&target=10"));
		chart = host.handle("/adm/flowchart.do");
		FlowDesignTest.contains(chart, "new Line('m_20_reject','Reject/Save','20','1','')", "new Line('s_30_3','','30','10','')",
				"new Task('20','Approve',2,10,150,80,40,'','','','','','')");
		assertFalse(chart.contains("m_20_save"), chart);

		assertEquals("successful=true", host.handle(post.apply("deleteline") + "id=m_20_save"));
		assertEquals("successful=true", host.handle(post.apply("deleteline") + "id=s_30_3"));
		assertEquals("successful=true", host.handle(post.apply("savelayout") + "taskid=1,999&x=5,6&y=7,8&width=90,91&height=30,31"));
		assertEquals("successful=true", host.handle(post.apply("edgestyle") + "style=1"));
		chart = host.handle("/adm/flowchart.do");
		FlowDesignTest.contains(chart, "new Line('m_20_reject','Reject','20','1','')", "new Task('1','Apply',2,5,7,90,30,",
				"new Task('999','End',999,6,8,91,31,", "setEdgeStyle('1');");
		assertFalse(chart.contains("s_30_3"), chart);
	}
}
