// Stands in for the platform: a unit (a view) as its hooks see it.
package com.ixrevo;

import com.ixrevo.context.ActionContext;

public interface Unit {

	String getId();

	String getShowMode();

	String getTitle();

	void setTitle(String title);

	Element getElement(String id);

	void removeElement(String id);

	void removeGroup(String group);

	MapList getData();

	void setData(MapList data);

	Page getPage();

	void setColumn(int column);

	void setListSelectAttribute(int row, String attribute);

	void setListSelectMode(int mode);

	String write(ActionContext ac) throws Exception;
}
