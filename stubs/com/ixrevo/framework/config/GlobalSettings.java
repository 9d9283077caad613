// Stands in for the platform: domain names and access from the settings file, and the scheduler
// service (a real in-memory Quartz scheduler running the jobs the settings name).
package com.ixrevo.framework.config;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.jobs.NoOpJob;

import java.util.Properties;

public class GlobalSettings {

	private static SchedulerService schedulerService;

	public static String[] getDomains() {
		return Settings.get("domains", "").replace(" ", "").split(",");
	}

	public static String getDomainName(String domain) {
		return Settings.get("domain." + domain + ".name", domain);
	}

	public static boolean isAccessibleDomain(String domain) {
		return Settings.contains("accessible.domains", domain);
	}

	public static synchronized SchedulerService getSchedulerService() throws Exception {
		if (schedulerService == null) {
			Properties p = new Properties();
			p.setProperty("org.quartz.scheduler.instanceName", "ixrevo");
			p.setProperty("org.quartz.scheduler.makeSchedulerThreadDaemon", "true");
			p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
			p.setProperty("org.quartz.threadPool.threadCount", "1");
			p.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
			p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
			Scheduler scheduler = new StdSchedulerFactory(p).getScheduler();
			scheduler.start();
			schedulerService = new SchedulerService(scheduler);
		}
		schedule(schedulerService.getScheduler());
		return schedulerService;
	}

	/**
	 * Schedules each job of the settings not scheduled yet, running a job that does nothing:
	 * jobs=name,... and per name job.name.group with job.name.cron (a cron expression) or
	 * job.name.repeat (seconds between runs).
	 */
	private static void schedule(Scheduler scheduler) throws Exception {
		for (String name : Settings.get("jobs", "").replace(" ", "").split(",")) {
			String group = Settings.get("job." + name + ".group", Scheduler.DEFAULT_GROUP);
			if (name.isEmpty() || scheduler.getJobDetail(name, group) != null) {
				continue;
			}
			String cron = Settings.get("job." + name + ".cron", "");
			Trigger trigger = cron.isEmpty() ? new SimpleTrigger(name, group, SimpleTrigger.REPEAT_INDEFINITELY,
					Long.parseLong(Settings.get("job." + name + ".repeat", "")) * 1000) : new CronTrigger(name, group, cron);
			scheduler.scheduleJob(new JobDetail(name, group, NoOpJob.class), trigger);
		}
	}

	public static class SchedulerService {

		private final Scheduler scheduler;

		SchedulerService(Scheduler scheduler) {
			this.scheduler = scheduler;
		}

		public Scheduler getScheduler() {
			return scheduler;
		}
	}
}
