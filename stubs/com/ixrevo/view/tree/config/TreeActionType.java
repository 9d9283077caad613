// Stands in for the platform: what a click on a tree node does.
package com.ixrevo.view.tree.config;

public enum TreeActionType {
	URL, FUNCTION
}
