// Stands in for the platform: a unit built from its UNIT row (u id, ti title, t 'f' form or 'l'
// list, tb table, pk keys, qs query, ic interceptor, sp SqlProvider) and its elements, written
// as plain HTML: the title, the form's elements or the list's toolbar fields (once, above the
// rows, with the value in force) and rows, then the buttons. Buttons carry the plain (dotless)
// request parameters the unit was shown with; a list row's cell that runs an action (ac) or opens
// a view (a button's ob) carries first the row's values of the keys (pk: column, or name=column).
// A cell the row has no value for shows the value kept for a form without keys, else its
// element's default; a list row's picker select <column>_<kind> shows the row's column when that
// is one of its choices. A list with a select mode writes per row a box that sets the row's hidden
// _s_<unit> field ("1" ticked, "" not). In mode e a unit with a table writes each row's keys as
// hidden _o_<unit>.<key> fields; a list with an element "remove" writes beside them a _d_<unit>
// box valued with the row's number, and one with an element "add" inside a form ends with a blank
// row to add one. Those two elements (type "row") write no button.
package com.ixrevo.view.unit;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.page.PageImpl;
import com.ixrevo.view.util.Html;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnitComponent implements Unit {

	private final String domain;
	private final Row definition;
	private final List<ElementComponent> elements = new ArrayList<ElementComponent>();
	private String title;
	private String showMode = "s";
	private MapList data = new MapList();
	private Page page;
	private int column = 1;
	private int listSelectMode = 2;
	private int gridWidth;
	private boolean inside;
	private final Map<Integer, String> listSelectAttributes = new HashMap<Integer, String>();

	public UnitComponent(String domain, Row definition) {
		this.domain = domain;
		this.definition = definition;
		this.title = definition.get("ti");
	}

	public String get(String column) {
		return definition.get(column);
	}

	public String getDomain() {
		return domain;
	}

	public String getId() {
		return definition.get("u");
	}

	public String getName() {
		return title;
	}

	public boolean isList() {
		return "l".equals(definition.get("t"));
	}

	public String[] getKeys() {
		String pk = definition.get("pk");
		return Checker.isEmpty(pk) ? new String[0] : pk.split(",");
	}

	public List<ElementComponent> getElements() {
		return elements;
	}

	public int size() {
		return elements.size();
	}

	public ElementComponent getElementComponent(int index) {
		return elements.get(index);
	}

	public Element getElement(String id) {
		for (ElementComponent element : elements) {
			if (element.getId().equals(id)) {
				return element;
			}
		}
		return null;
	}

	public void removeElement(String id) {
		elements.remove(getElement(id));
	}

	public void removeGroup(String group) {
		elements.removeIf(e -> group.equals(e.getGroup()));
	}

	public String getShowMode() {
		return showMode;
	}

	public void setShowMode(String showMode) {
		this.showMode = showMode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public MapList getData() {
		return data;
	}

	public void setData(MapList data) {
		this.data = data;
	}

	public Page getPage() {
		if (page == null) {
			page = new PageImpl(this);
		}
		return page;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setGridWidth(int width) {
		this.gridWidth = width;
	}

	public void setListSelectAttribute(int row, String attribute) {
		listSelectAttributes.put(row, attribute);
	}

	public void setListSelectMode(int mode) {
		this.listSelectMode = mode;
	}

	/** Marks a unit shown inside another (a sub-unit element's object). */
	void setInside(boolean inside) {
		this.inside = inside;
	}

	/** The value kept in the session for element id of this unit (<domain>.<unit>.<id>), or null. */
	private String getKeptValue(ActionContext ac, String id) {
		return ac.getSessionAttribute(domain + "." + getId() + "." + id, null);
	}

	/** The value a list's element filters its rows by: the request's inside a form, else the kept one. */
	String getFilterValue(ActionContext ac, String id) {
		return inside ? ac.getRequestParameter(id) : getKeptValue(ac, id);
	}

	public String write(ActionContext ac) throws Exception {
		boolean editable = "e".equals(showMode) && !Checker.isEmpty(get("tb"));
		StringBuilder out = new StringBuilder();
		out.append("<div id=\"").append(getId()).append("\" mode=\"").append(showMode).append('"');
		if (gridWidth > 0) {
			out.append(" width=\"").append(gridWidth).append('"');
		}
		out.append(">\n<h3>").append(title).append("</h3>\n<table>\n");
		if (isList()) {
			for (ElementComponent e : elements) {
				if (!e.isAction() && e.isToolbarElement()) {
					String value = getFilterValue(ac, e.getId());
					out.append("<tr><th>").append(e.getName()).append("</th>");
					e.writeCell(ac, out, getId(), Checker.isEmpty(value) ? e.getDefaultValue() : value, -1, false);
					out.append("</tr>\n");
				}
			}
			boolean remove = editable && getElement("remove") != null;
			out.append("<tr>").append(listSelectMode > 0 ? "<th></th>" : "").append(editable ? remove ? "<th>Delete</th>" : "<th></th>" : "");
			for (ElementComponent e : elements) {
				if (!e.isAction() && !e.isToolbarElement()) {
					out.append("<th>").append(e.getName()).append("</th>");
				}
			}
			out.append("</tr>\n");
			for (int i = 0; i < data.size(); i++) {
				Row row = data.getRow(i);
				out.append("<tr>");
				if (listSelectMode > 0) {
					boolean ticked = "1".equals(row.get("_s_" + getId()));
					out.append("<td><input type=\"").append(listSelectMode == 1 ? "radio\" name=\"_r_" + getId() : "checkbox")
							.append("\" onclick=\"for(var b of document.getElementsByName('_s_").append(getId())
							.append("'))b.value=b.previousSibling.checked?'1':''\"").append(ticked ? " checked" : "")
							.append(listSelectAttributes.containsKey(i) ? " " + listSelectAttributes.get(i) : "")
							.append("/><input type=\"hidden\" name=\"_s_").append(getId()).append("\" value=\"")
							.append(ticked ? "1" : "").append("\"/></td>");
				}
				if (editable) {
					writeOldKeys(out.append("<td>"), row, remove ? i : -1).append("</td>");
				}
				for (ElementComponent e : elements) {
					if (!e.isAction() && !e.isToolbarElement()) {
						if (!Checker.isEmpty(e.get("ac")) || "button".equals(e.get("tp")) && !Checker.isEmpty(e.get("ob"))) {
							e.setAction(i, "/" + domain + "/" + (Checker.isEmpty(e.get("ac")) ? e.get("ob") : getId() + "/" + e.getId())
									+ ".do" + query(ac, row));
						}
						e.writeCell(ac, out, getId(), value(ac, row, e), i, false);
					}
				}
				out.append("</tr>\n");
			}
			if (inside && !Checker.isEmpty(get("tb")) && getElement("add") != null) {
				out.append("<tr>").append(listSelectMode > 0 ? "<td></td>" : "").append(editable ? "<td></td>" : "");
				for (ElementComponent e : elements) {
					if (!e.isAction() && !e.isToolbarElement()) {
						e.writeCell(ac, out, getId(), e.getDefaultValue(), data.size(), true);
					}
				}
				out.append("</tr>\n");
			}
		} else {
			Row row = Checker.isEmpty(data) ? new Row() : data.getRow(0);
			int cell = 0;
			for (ElementComponent e : elements) {
				if (!e.isAction()) {
					out.append(cell % column == 0 ? "<tr>" : "").append("<th>").append(e.getName()).append("</th>");
					e.writeCell(ac, out, getId(), value(ac, row, e), -1, false);
					out.append(++cell % column == 0 ? "</tr>\n" : "");
				}
			}
			out.append(cell % column == 0 ? "" : "</tr>\n");
			if (editable && !row.isEmpty()) {
				writeOldKeys(out.append("<tr><td>"), row, -1).append("</td></tr>\n");
			}
		}
		out.append("</table>\n");
		for (ElementComponent e : elements) {
			if (e.isAction() && !"row".equals(e.get("tp"))) {
				e.writeButton(out, "/" + domain + "/" + getId() + "/", query(ac, null));
			}
		}
		return out.append("</div>").toString();
	}

	/**
	 * The row's value of element e; else, for a list's select <column>_<kind> (a picker's), the row's
	 * column when it is one of the choices, as the page's picker shows it; else the value kept for a
	 * form without keys; else its default.
	 */
	private String value(ActionContext ac, Row row, ElementComponent e) {
		if (row.containsKey(e.getId().toLowerCase())) {
			return row.get(e.getId());
		}
		int underscore = e.getId().indexOf('_');
		String picked = isList() && underscore > 0 ? row.get(e.getId().substring(0, underscore)) : null;
		if (picked != null && e.getObject() instanceof MapList && ((MapList) e.getObject()).findRow("value", picked) != null) {
			return picked;
		}
		String kept = isList() || getKeys().length > 0 ? null : getKeptValue(ac, e.getId());
		return kept == null ? e.getDefaultValue() : kept;
	}

	/** Row number index's _d_ box (none for -1) and its keys' hidden old values. */
	private StringBuilder writeOldKeys(StringBuilder out, Row row, int index) {
		if (index >= 0) {
			out.append("<input type=\"checkbox\" name=\"_d_").append(getId()).append("\" value=\"").append(index).append("\"/>");
		}
		for (String key : getKeys()) {
			out.append("<input type=\"hidden\" name=\"_o_").append(getId()).append('.').append(key).append("\" value=\"")
					.append(Html.escape(row.get(key))).append("\"/>");
		}
		return out;
	}

	/** "?" with row's key values, then the request's plain parameters not named yet; "" for none. */
	private String query(ActionContext ac, Row row) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String key : row == null ? new String[0] : getKeys()) {
			values.put(key.replaceFirst("=.*", ""), row.get(key.replaceFirst(".*=", "")));
		}
		for (Map.Entry<String, String[]> e : ac.getParameterMap().entrySet()) {
			if (e.getKey().indexOf('.') < 0) {
				values.putIfAbsent(e.getKey(), e.getValue()[0]);
			}
		}
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			query.append(query.length() == 0 ? '?' : '&').append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		return query.toString();
	}
}
