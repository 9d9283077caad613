// Stands in for the platform: a tree node, written as nested HTML lists; a node with a check
// value gets a checkbox named after its element, a node with a URL action is a link.
package com.ixrevo.view.tree;

import com.ixrevo.view.tree.config.TreeActionType;

import java.util.ArrayList;
import java.util.List;

public class Tree {

	private String id;
	private String name;
	private String icon;
	private String title;
	private String css;
	private String attribute;
	private String action;
	private TreeActionType actionType = TreeActionType.URL;
	private String checkValue;
	private String checkAttribute;
	private final List<Tree> children = new ArrayList<Tree>();

	public void add(Tree child) {
		children.add(child);
	}

	/** The nodes of this tree, itself included. */
	public int size() {
		int size = 1;
		for (Tree child : children) {
			size += child.size();
		}
		return size;
	}

	/** The leaves below this node. */
	public int countLeaf() {
		int count = 0;
		for (Tree child : children) {
			count += child.children.isEmpty() ? 1 : child.countLeaf();
		}
		return count;
	}

	public void write(StringBuilder html, String checkName) {
		html.append("<li id=\"").append(id).append('"');
		append(html, " class", css);
		append(html, " title", title);
		if (attribute != null) {
			html.append(' ').append(attribute);
		}
		html.append('>');
		if (checkValue != null) {
			html.append("<input type=\"checkbox\" name=\"").append(checkName).append("\" value=\"").append(checkValue).append('"');
			if (checkAttribute != null && !checkAttribute.isEmpty()) {
				html.append(' ').append(checkAttribute);
			}
			html.append("/>");
		}
		if (icon != null) {
			html.append("<img src=\"").append(icon).append("\"/>");
		}
		boolean link = action != null && actionType == TreeActionType.URL;
		html.append(link ? "<a href=\"" + action + "\">" + name + "</a>" : name);
		if (action != null && !link) {
			html.append(" <a ").append(actionType).append("=\"").append(action).append("\"/>");
		}
		if (!children.isEmpty()) {
			html.append("<ul>");
			for (Tree child : children) {
				child.write(html, checkName);
			}
			html.append("</ul>");
		}
		html.append("</li>");
	}

	private static void append(StringBuilder html, String name, String value) {
		if (value != null) {
			html.append(name).append("=\"").append(value).append('"');
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionType(TreeActionType actionType) {
		this.actionType = actionType;
	}

	public void setCheckValue(String checkValue) {
		this.checkValue = checkValue;
	}

	public void setCheckAttribute(String checkAttribute) {
		this.checkAttribute = checkAttribute;
	}
}
