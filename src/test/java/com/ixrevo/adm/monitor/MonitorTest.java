package com.ixrevo.adm.monitor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrevo.adm.TestHost;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.host.Host;
import com.ixrevo.util.DateUtil;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.jobs.NoOpJob;

class MonitorTest {

	@Test
	void chartsMemory() throws Exception {
		String memory = TestHost.start("admin").handle("/adm/memory.do");
		assertTrue(memory.matches("(?s).*<p>\\{y=\\d+, c=占用内存\\}</p><p>\\{y=\\d+, c=闲置内存\\}</p><p>\\{y=\\d+, c=可用内存\\}</p>.*"), memory);
	}

	@Test
	void listsScheduledJobsWithTheirTriggerTypes() throws Exception {
		Host host = TestHost.start("admin");
		Scheduler scheduler = GlobalSettings.getSchedulerService().getScheduler();
		JobDetail job = new JobDetail("report", "app", NoOpJob.class);
		job.setDescription("Nightly report");
		Date start = new Date(System.currentTimeMillis() + 3600000);
		scheduler.scheduleJob(job, new SimpleTrigger("once", "app", start));
		CronTrigger cron = new CronTrigger("nightly", "app", "report", "app", "0 0 2 * * ?");
		cron.setDescription("at two");
		scheduler.scheduleJob(cron);

		String list = host.handle("/adm/schedule.do");
		String next = DateUtil.getDatetime(start);
		assertTrue(list.contains("<td title=\"org.quartz.jobs.NoOpJob\"><input type=\"text\" name=\"schedule.job\" value=\"app-report Nightly report\"/></td>"
				+ "<td><input type=\"text\" name=\"schedule.trigger\" value=\"5\"/></td><td><input type=\"text\" name=\"schedule.type\" value=\"Simple\"/></td>"
				+ "<td><input type=\"text\" name=\"schedule.next\" value=\"" + next + "\"/>"), list);
		assertTrue(list.contains("value=\"5 at two\"/></td><td><input type=\"text\" name=\"schedule.type\" value=\"Cron\"/>"), list);
	}
}
