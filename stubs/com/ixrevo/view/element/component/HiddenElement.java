// Stands in for the platform: an element posted but not shown.
package com.ixrevo.view.element.component;

import com.ixrevo.Row;
import com.ixrevo.view.element.ElementComponent;

public class HiddenElement extends ElementComponent {

	public HiddenElement(Row definition) {
		super(definition);
	}
}
