// Stands in for the platform: writes to the answer of the current request.
package com.ixrevo.framework.util;

import com.ixrevo.context.LocalContext;

public class ResponseWriter {

	public static void write(String text) {
		LocalContext.getLocalContext().getActionContext().getOutput().append(text);
	}
}
