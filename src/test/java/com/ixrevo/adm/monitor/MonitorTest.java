/*
 * Checks two monitor pages through an admin host. The memory page must chart three numeric values.
 * The schedule page must list the jobs built from the jobs settings, plus one cron trigger placed
 * straight into the Quartz scheduler, showing each trigger's name, type and next fire time.
 */
package com.ixrevo.adm.monitor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.host.Host;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;

class MonitorTest {

	@Test
	void chartsMemory() throws Exception {
		String memory = TestHost.start("admin").handle("/adm/memory.do");
		// Only the shape of the page is matched, because the memory figures differ from run to
		// run.
		assertTrue(memory.matches("(?s).*<p>\\{y=\\d+, c=占用内存\\}</p><p>\\{y=\\d+, c=闲置内存\\}</p><p>\\{y=\\d+, c=可用内存\\}</p>.*"), memory);
	}

	@Test
	void listsTheScheduledJobsOfTheSettingsWithTheirTriggers() throws Exception {
		Host host = TestHost.start("admin", "jobs=report,nightly", "job.report.group=app", "job.report.repeat=3600",
				"job.nightly.cron=0 0 2 * * ?");
		// A second trigger of the report job, with a description.
		CronTrigger cron = new CronTrigger("at2", "app", "report", "app", "0 0 2 * * ?");
		cron.setDescription("at two");
		// The trigger is scheduled after the host starts, so the page must read it from the
		// running scheduler next to the report job's own Simple trigger.
		GlobalSettings.getSchedulerService().getScheduler().scheduleJob(cron);

		String list = host.handle("/adm/schedule.do");
		assertTrue(list.contains("<td title=\"org.quartz.jobs.NoOpJob\"><input type=\"text\" name=\"schedule.job\" value=\"app-report\"/></td>"
				+ "<td><input type=\"text\" name=\"schedule.trigger\" value=\"report\"/></td><td><input type=\"text\" name=\"schedule.type\" value=\"Simple\"/>"), list);
		assertTrue(list.contains("value=\"at2 at two\"/></td><td><input type=\"text\" name=\"schedule.type\" value=\"Cron\"/>"), list);
		// nightly has no group setting and so appears under DEFAULT. Its cron fires at 02:00:00,
		// and only the date part of the next fire time is left free.
		assertTrue(list.matches("(?s).*value=\"DEFAULT-nightly\"[^\\n]*value=\"Cron\"/></td><td><input type=\"text\" name=\"schedule.next\" value=\"[-\\d]+ 02:00:00\".*"), list);
	}
}
