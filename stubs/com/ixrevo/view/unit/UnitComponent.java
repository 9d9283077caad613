// Stands in for the platform: a unit built from its UNIT row (u id, ti title, t 'f' form or 'l'
// list, tb table, pk keys, qs query, ic interceptor, sp SqlProvider) and its elements, written
// as plain HTML: the title, the form's elements or the list's toolbar fields (once, above the
// rows) and rows, then the buttons. Buttons carry the plain (dotless) request parameters the unit
// was shown with; a list row's cell that runs an action (ac) or opens a view (a button's ob)
// carries first the row's values of the keys (pk: column, or name=column). A cell the row has no
// value for shows its element's default.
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
		return pk == null || pk.isEmpty() ? new String[0] : pk.split(",");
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

	public String write(ActionContext ac) throws Exception {
		StringBuilder out = new StringBuilder();
		out.append("<div id=\"").append(getId()).append("\" mode=\"").append(showMode).append('"');
		if (gridWidth > 0) {
			out.append(" width=\"").append(gridWidth).append('"');
		}
		out.append(">\n<h3>").append(title).append("</h3>\n<table>\n");
		if (isList()) {
			for (ElementComponent e : elements) {
				if (!e.isAction() && e.isToolbarElement()) {
					out.append("<tr><th>").append(e.getName()).append("</th>");
					e.writeCell(ac, out, getId(), e.getDefaultValue(), -1);
					out.append("</tr>\n");
				}
			}
			out.append("<tr>").append(listSelectMode > 0 ? "<th></th>" : "");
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
					out.append("<td><input type=\"").append(listSelectMode == 1 ? "radio" : "checkbox").append("\" name=\"_s_")
							.append(getId()).append("\" value=\"1\"").append("1".equals(row.get("_s_" + getId())) ? " checked" : "")
							.append(listSelectAttributes.containsKey(i) ? " " + listSelectAttributes.get(i) : "").append("/></td>");
				}
				for (ElementComponent e : elements) {
					if (!e.isAction() && !e.isToolbarElement()) {
						if (!Checker.isEmpty(e.get("ac")) || "button".equals(e.get("tp")) && !Checker.isEmpty(e.get("ob"))) {
							e.setAction(i, "/" + domain + "/" + (Checker.isEmpty(e.get("ac")) ? e.get("ob") : getId() + "/" + e.getId())
									+ ".do" + query(ac, row));
						}
						e.writeCell(ac, out, getId(), value(row, e), i);
					}
				}
				out.append("</tr>\n");
			}
		} else {
			Row row = data == null || data.isEmpty() ? new Row() : data.getRow(0);
			int cell = 0;
			for (ElementComponent e : elements) {
				if (!e.isAction()) {
					out.append(cell % column == 0 ? "<tr>" : "").append("<th>").append(e.getName()).append("</th>");
					e.writeCell(ac, out, getId(), value(row, e), -1);
					out.append(++cell % column == 0 ? "</tr>\n" : "");
				}
			}
			out.append(cell % column == 0 ? "" : "</tr>\n");
		}
		out.append("</table>\n");
		for (ElementComponent e : elements) {
			if (e.isAction()) {
				e.writeButton(out, "/" + domain + "/" + getId() + "/", query(ac, null));
			}
		}
		return out.append("</div>").toString();
	}

	/** The row's value of element e; its default when the row has no such column. */
	private static String value(Row row, ElementComponent e) {
		return row.containsKey(e.getId().toLowerCase()) ? row.get(e.getId()) : e.getDefaultValue();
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
