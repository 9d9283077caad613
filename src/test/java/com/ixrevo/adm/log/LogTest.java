package com.ixrevo.adm.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.host.Host;
import com.ixrevo.jdbc.DBFactory;

import org.junit.jupiter.api.Test;

class LogTest {

	@Test
	void logsRequestsAndFlushesThemWithTheOrgFilterAndChart() throws Exception {
		Host host = TestHost.start("admin");
		TestHost.sql("adm", "insert into AORG (orgid,orgname,parentid,o) values ('o1','Head',null,1),('o2','Branch','o1',2)");
		TestHost.sql("adm", "insert into AUSER (userid,username,orgid) values ('u2','Bob','o2')");
		// Requests of earlier hosts may wait in memory: write them, then empty the table.
		host.handle("/adm/log.list/flush.do");
		assertEquals("successful=true", host.handle("/adm/log.list/clear.do"));
		host.handle("/adm/variable.do?m=a&vid=v1");
		new Host("u2").handle("/adm/variable.do?m=a&vid=v2");
		assertEquals("successful=true", host.handle("/adm/log.list/flush.do"));
		assertEquals(4, count());
		String list = host.handle("/adm/log.list.do");
		assertTrue(list.contains("value=\"/adm/variable.do?m=a&amp;vid=v1\""), list);
		assertTrue(list.contains("<option value=\"o1\">Head</option><option value=\"o2\">&nbsp;Branch</option>"), list);
		// The toolbar's date is written once, above the rows; the org filter keeps Branch's request.
		int date = list.indexOf("log.list.date");
		assertTrue(date == list.lastIndexOf("log.list.date") && date < list.indexOf("<th>User"), list);
		list = host.handle("/adm/log.list.do?orgid=o2");
		assertTrue(list.contains("vid=v2") && !list.contains("vid=v1"), list);

		// The chart view counts the logged requests of the posted domain (app when none is posted).
		assertFalse(host.handle("/adm/log.chart.do").contains("<p>"));
		assertTrue(host.handle("/adm/log.chart.do?domain=adm").contains("<td><p>{c=log.list, y=2}</p><p>{c=variable, y=2}</p></td>"));

		// A press is logged by its path, not by the rows it posts, so Flush pressed from the printed list keeps working.
		for (int i = 0; i < 3; i++) {
			list = host.handle("/adm/log.list.do?orgid=");
			assertEquals("successful=true", host.handle(TestHost.submit(list, "/adm/log.list/flush")));
		}
		assertEquals("/adm/log.list/flush.do", TestHost.column("select distinct uri from ACCESSLOG where uri like '%flush%'"));
	}

	@Test
	void deletesOnlyUpToTheDateThenClears() throws Exception {
		Host host = TestHost.start("admin");
		TestHost.sql("adm", "insert into ACCESSLOG (userid,curtime) values ('a','2024-01-01 10:00:00'),"
				+ "('b','2024-01-02 23:00:00'),('c','2024-01-03 00:00:00')");
		assertEquals("successful=true", host.handle("/adm/log.list/delete.do?log.list.date="));
		assertEquals(3, count());
		assertEquals("successful=true", host.handle("/adm/log.list/delete.do?log.list.date=2024-01-02"));
		assertEquals("c", DBFactory.getDB().query("select userid from ACCESSLOG").get(0, "userid"));
		assertEquals(1, count());
		assertEquals("successful=true", host.handle("/adm/log.list/clear.do"));
		assertEquals(0, count());
	}

	private static int count() throws Exception {
		return DBFactory.getDB().query("select count(*) as n from ACCESSLOG").getRow(0).getInt("n", -1);
	}
}
