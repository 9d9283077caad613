// Stands in for the platform: names of a flow unit's elements.
package com.ixrevo.flow;

import com.ixrevo.Element;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;
import com.ixrevo.view.unit.UnitComponent;

public class FlowHelper {

	/** The element's name, or its id when the unit lacks it. */
	public static String getActionName(ActionContext ac, UnitComponent uc, String elementId) {
		Element element = uc.getElement(elementId);
		return element == null ? elementId : LangExpression.resolve(ac, element.getName());
	}
}
