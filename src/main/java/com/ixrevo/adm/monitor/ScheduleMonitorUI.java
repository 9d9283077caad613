/*
 * Lists every Quartz trigger as one table row by walking job groups, then their jobs, then each
 * job's triggers. A job with several triggers appears once per trigger, and a job without triggers
 * does not appear at all. Each row holds the job and trigger labels, the next, previous, start and
 * end fire times, and the trigger type. The job cell gets a title attribute holding the job class
 * name. The built rows replace the unit's data before the unit is written.
 */
package com.ixrevo.adm.monitor;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.GlobalSettings;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.util.DateUtil;

import java.util.Date;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.NthIncludedDayTrigger;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

public class ScheduleMonitorUI implements UnitInterceptor {

	public String intercept(ActionContext context, Unit unit) throws Exception {
		Element job = unit.getElement("job");
		MapList data = new MapList();
		// A single counter across all three loops keeps the rows contiguous and keeps each
		// setTdCustom index aligned with its data row.
		int index = 0;
		Scheduler scheduler = GlobalSettings.getSchedulerService().getScheduler();
		String[] domains = scheduler.getJobGroupNames();
		for (int i = 0; i < domains.length; i++) {
			String domain = domains[i];
			String[] jobs = scheduler.getJobNames(domain);
			for (int j = 0; j < jobs.length; j++) {
				String jobName = jobs[j];
				JobDetail jobDetail = scheduler.getJobDetail(jobName, domain);
				Trigger[] triggers = scheduler.getTriggersOfJob(jobName, domain);
				for (int k = 0; k < triggers.length; k++) {
					Trigger trigger = triggers[k];
					// The job label is "group-name", followed by the description when there is
					// one.
					data.put(index, "job", getName(domain + '-' + jobName, jobDetail.getDescription()));
					data.put(index, "trigger", getName(trigger.getName(), trigger
							.getDescription()));
					data.put(index, "next", getTime(trigger.getNextFireTime()));
					data.put(index, "previous", getTime(trigger.getPreviousFireTime()));
					data.put(index, "start", getTime(trigger.getStartTime()));
					data.put(index, "end", getTime(trigger.getEndTime()));
					data.put(index, "type", getType(trigger));
					// Sets the job cell's HTML title to the fully qualified job class name for
					// that row.
					job.setTdCustom(index, "title=\"" + jobDetail.getJobClass().getName() + "\"");
					index++;
				}
			}
		}
		unit.setData(data);
		return unit.write(context);
	}

	/**
	 * Appends the description after a space only when it is non-empty.
	 */
	private String getName(String name, String description) {
		if (!Checker.isEmpty(description)) {
			return name + " " + description;
		}
		return name;
	}

	/**
	 * A missing time, such as an end time that is not set, shows as an empty string.
	 */
	private String getTime(Date date) {
		if (date != null) {
			return DateUtil.getDatetime(date);
		}
		return "";
	}

	/**
	 * Checks the three known trigger classes in order. Any other trigger type is reported with the
	 * literal text "Unknow".
	 */
	private String getType(Trigger trigger) {
		if (trigger instanceof SimpleTrigger) {
			return "Simple";
		} else if (trigger instanceof CronTrigger) {
			return "Cron";
		} else if (trigger instanceof NthIncludedDayTrigger) {
			return "NthIncludedDay";
		} else {
			return "Unknow";
		}
	}
}
