// Stands in for the platform: domain names and access from the settings file, and the scheduler
// service (a real in-memory Quartz scheduler).
package com.ixrevo.framework.config;

import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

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
		return schedulerService;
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
