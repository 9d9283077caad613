// Stands in for the platform: which optional domains exist.
package com.ixrevo.framework.config;

import com.ixrevo.Path;
import com.ixrevo.util.FileUtil;

public class Domains {

	/** CMS is enabled when a cc domain exists. */
	public static boolean isCMSEnabled() {
		return FileUtil.exists(Path.getDomainPath("cc") + "datasource.xml");
	}
}
