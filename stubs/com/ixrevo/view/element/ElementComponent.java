// Stands in for the platform: an element built from its ELEMENT row (eid id, n label, a '1' for a
// button, g group - "toolbar" for the toolbar -, tp kind, ob object, dv default, vc/ve validator,
// ac action class), written as plain HTML; a 'chart' writes its data rows, a 'label' its value
// as it is, a 'multiple' select takes several values. A list row's cell that runs an action or
// opens a view carries that request's URL and is named by the element's id. The object is made
// when it is first asked for or written.
package com.ixrevo.view.element;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.component.HiddenElement;
import com.ixrevo.view.tree.Tree;
import com.ixrevo.view.util.Html;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class ElementComponent implements Element {

	private final Row definition;
	private String name;
	private Object object;
	private Callable<Object> maker;
	private String defaultValue;
	private int showMode;
	private String custom;
	private int tdColSpan = 1;
	private final Map<Integer, Integer> showModes = new HashMap<Integer, Integer>();
	private final Map<Integer, String> html = new HashMap<Integer, String>();
	private final Map<Integer, String> links = new HashMap<Integer, String>();
	private final Map<Integer, String> tdCustoms = new HashMap<Integer, String>();
	private final Map<Integer, String> tdCss = new HashMap<Integer, String>();
	private final Map<Integer, String> actions = new HashMap<Integer, String>();

	public ElementComponent(Row definition) {
		this.definition = definition;
		this.name = definition.get("n");
		this.defaultValue = definition.get("dv");
	}

	public String get(String column) {
		return definition.get(column);
	}

	public String getId() {
		return definition.get("eid");
	}

	public String getGroup() {
		return definition.get("g");
	}

	public boolean isAction() {
		return "1".equals(definition.get("a"));
	}

	public boolean isToolbarElement() {
		return "toolbar".equals(definition.get("g"));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getObject() {
		if (maker != null) {
			Callable<Object> make = maker;
			maker = null;
			try {
				object = make.call();
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new IllegalStateException("could not make the object of " + getId(), e);
			}
		}
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
		this.maker = null;
	}

	/** Makes the object when it is first asked for. */
	public void setObjectMaker(Callable<Object> maker) {
		this.maker = maker;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String value) {
		this.defaultValue = value;
	}

	public int getShowMode() {
		return showMode;
	}

	public void setShowMode(int mode) {
		this.showMode = mode;
	}

	public void setShowMode(int row, int mode) {
		showModes.put(row, mode);
	}

	public void setHtml(int row, String html) {
		this.html.put(row, html);
	}

	public void setHtml(String html) {
		setHtml(-1, html);
	}

	public void setLink(String url) {
		setLink(-1, url);
	}

	public void setLink(int row, String url) {
		links.put(row, url);
	}

	public void setCustom(String attribute) {
		this.custom = attribute;
	}

	public void setTdCustom(int row, String attribute) {
		tdCustoms.put(row, attribute);
	}

	public void setTdCss(int row, String css) {
		tdCss.put(row, css);
	}

	/** The URL row's cell posts to. */
	public void setAction(int row, String url) {
		actions.put(row, url);
	}

	public void setTdColSpan(int span) {
		this.tdColSpan = span;
	}

	/**
	 * The cell of row (-1 for a form) with its value: td attributes, then the content; a select
	 * that is not multiple starts with an empty choice in a blank row, in the toolbar (choosing it
	 * lifts the filter) and when its value is empty (then chosen).
	 */
	public void writeCell(ActionContext ac, StringBuilder out, String unitId, String value, int row, boolean blank) throws Exception {
		out.append("<td");
		if (tdColSpan > 1) {
			out.append(" colspan=\"").append(tdColSpan).append('"');
		}
		if (tdCss.containsKey(row)) {
			out.append(" class=\"").append(tdCss.get(row)).append('"');
		}
		if (tdCustoms.containsKey(row)) {
			out.append(' ').append(tdCustoms.get(row));
		}
		out.append('>');
		if (links.containsKey(row)) {
			out.append("<a href=\"").append(links.get(row)).append("\">");
		}
		writeContent(ac, out, unitId, value, row, blank);
		if (links.containsKey(row)) {
			out.append("</a>");
		}
		out.append("</td>");
	}

	private void writeContent(ActionContext ac, StringBuilder out, String unitId, String value, int row, boolean blank) throws Exception {
		if (html.containsKey(row)) {
			out.append(html.get(row));
			return;
		}
		String field = actions.containsKey(row) ? getId() : unitId + "." + getId();
		int mode = showModes.containsKey(row) ? showModes.get(row) : showMode;
		Object object = getObject();
		if (object == null && "tree".equals(definition.get("tp"))) {
			return;
		} else if (object instanceof Tree) {
			out.append("<ul>");
			((Tree) object).write(out, defaultValue == null ? "_treecheck" : defaultValue);
			out.append("</ul>");
		} else if (object instanceof Unit) {
			out.append(((Unit) object).write(ac));
		} else if (object instanceof MapList && "chart".equals(definition.get("tp"))) {
			for (Row point : (MapList) object) {
				out.append("<p>").append(Html.escape(point.toString())).append("</p>");
			}
		} else if (object instanceof MapList) {
			MapList options = (MapList) object;
			if (mode == 0) {
				// A multiple select's value lists its choices ("1,2").
				List<String> chosen = Arrays.asList(value == null ? new String[0] : value.split(","));
				boolean multiple = "multiple".equals(definition.get("tp"));
				out.append("<select name=\"").append(field).append(multiple ? "\" multiple>" : "\">");
				if (!multiple && (blank || isToolbarElement() || Checker.isEmpty(value)) && options.findRow("value", "") == null) {
					out.append("<option value=\"\"").append(Checker.isEmpty(value) ? " selected" : "").append("></option>");
				}
				for (Row option : options) {
					out.append("<option value=\"").append(option.get("value")).append('"')
							.append(chosen.contains(option.get("value")) ? " selected" : "")
							.append('>').append(option.get("name")).append("</option>");
				}
				out.append("</select>");
			} else {
				Row option = options.findRow("value", value);
				out.append(option == null ? Html.escape(value) : option.get("name"));
				hidden(out, field, value, mode);
			}
		} else if (mode == 0 && !"label".equals(definition.get("tp"))) {
			out.append("<input type=\"").append(this instanceof HiddenElement ? "hidden"
					: definition.get("tp") == null ? "text" : definition.get("tp")).append("\" name=\"").append(field)
					.append("\" value=\"").append(Html.escape(value)).append('"').append(custom == null ? "" : " " + custom)
					.append(actions.containsKey(row) ? " action=\"" + actions.get(row) + "\"" : "").append("/>");
		} else {
			// A label's value is written as it is (it may hold markup).
			out.append("label".equals(definition.get("tp")) ? (value == null ? "" : value) : Html.escape(value));
			hidden(out, field, value, mode);
		}
	}

	/** Show mode 4 posts the value hidden. */
	private static void hidden(StringBuilder out, String field, String value, int mode) {
		if (mode == 4) {
			out.append("<input type=\"hidden\" name=\"").append(field).append("\" value=\"").append(Html.escape(value)).append("\"/>");
		}
	}

	/** A button posting to its unit's path, "/domain/unit/", with query ("" or "?..."). */
	public void writeButton(StringBuilder out, String unitPath, String query) {
		out.append("<button action=\"").append(unitPath).append(getId()).append(".do").append(query).append('"')
				.append(custom == null ? "" : " " + custom).append('>').append(name).append("</button>\n");
	}
}
