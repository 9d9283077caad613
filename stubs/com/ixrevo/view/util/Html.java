// Stands in for the platform: HTML writing helpers.
package com.ixrevo.view.util;

public class Html {

	/** Appends a value attribute, escaped, and a space. */
	public static void setValue(StringBuffer html, String value) {
		String v = value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
		html.append(" value=\"").append(v).append("\" ");
	}
}
