// Stands in for the platform. Plain: no job reads a saved version, so saving one does nothing.
package com.ixrevo.dev;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.version.Version;

public class VersionUtil {

	public static void saveVersion(ActionContext ac, Version version, String domain, String id) {
	}
}
