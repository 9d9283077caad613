// Stands in for the platform: resolves the message expressions in a list's names.
package com.ixrevo.view.enumeration;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.expression.LangExpression;

public class EnumerationUtil {

	public static MapList resolve(ActionContext ac, MapList list) {
		for (Row row : list) {
			row.put("name", LangExpression.resolve(ac, row.get("name")));
		}
		return list;
	}
}
