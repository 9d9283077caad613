// Stands in for the platform: a text whose ${domain.key} parts are messages.
package com.ixrevo.framework.expression;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LangExpression {

	private static final Pattern MESSAGE = Pattern.compile("\\$\\{(\\w+)\\.([^}]+)\\}");

	public static String resolve(ActionContext ac, String expression) {
		if (expression == null) {
			return null;
		}
		Matcher m = MESSAGE.matcher(expression);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			m.appendReplacement(sb, Matcher.quoteReplacement(LangUtil.get(ac, m.group(1), m.group(2))));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
