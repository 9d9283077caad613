// Stands in for the platform: HTML writing helpers.
package com.ixrevo.view.util;

public class Html {

	/** Appends a value attribute, escaped, and a space. */
	public static void setValue(StringBuffer html, String value) {
		html.append(" value=\"").append(escape(value)).append("\" ");
	}

	/** The value as HTML text or attribute value; "" for null. */
	public static String escape(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
