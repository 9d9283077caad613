// Stands in for the platform: an element of a unit as its hooks see it. Show modes: 0 input,
// 1 text only, 4 text with its value posted hidden.
package com.ixrevo;

public interface Element {

	String getId();

	String getName();

	void setName(String name);

	Object getObject();

	void setObject(Object object);

	void setDefaultValue(String value);

	int getShowMode();

	void setShowMode(int mode);

	void setShowMode(int row, int mode);

	void setHtml(int row, String html);

	/** The html of a form's element. */
	void setHtml(String html);

	void setLink(String url);

	void setLink(int row, String url);

	void setCustom(String attribute);

	void setTdCustom(int row, String attribute);

	void setTdCss(int row, String css);

	void setTdColSpan(int span);
}
