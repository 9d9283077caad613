// Stands in for the platform: the domains the settings name.
package com.ixrevo.framework.config;

public class DomainsSettings {

	public static boolean isValidDomain(String domain) {
		return Settings.contains("domains", domain);
	}
}
