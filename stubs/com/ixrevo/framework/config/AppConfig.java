// Stands in for the platform: application settings.
package com.ixrevo.framework.config;

public class AppConfig {

	public static int getSuperUserOption() {
		return Integer.parseInt(Settings.get("superuser.option", "1"));
	}

	public static boolean isDevMode() {
		return Boolean.parseBoolean(Settings.get("dev.mode", "false"));
	}

	public static boolean isFlowChartEnabled() {
		return Boolean.parseBoolean(Settings.get("flowchart.enabled", "false"));
	}
}
