// Stands in for the platform: an answer to a script's request, written to the request's output.
package com.ixrevo;

import com.ixrevo.context.ActionContext;

public class Ajax {

	private final ActionContext ac;
	private final StringBuilder html = new StringBuilder();

	public Ajax(ActionContext ac) {
		this.ac = ac;
	}

	public void addHtml(String text) {
		html.append(text);
	}

	public void send() {
		ac.getOutput().append(html);
	}
}
