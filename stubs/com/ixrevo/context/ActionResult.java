// Stands in for the platform: what a button's action answers.
package com.ixrevo.context;

import java.util.ArrayList;
import java.util.List;

public class ActionResult {

	private boolean successful = true;
	private final List<String> errorMessages = new ArrayList<String>();
	private final List<String> successMessages = new ArrayList<String>();
	private String url;

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public void addErrorMessage(String message) {
		errorMessages.add(message);
	}

	public void addSuccessMessage(String message) {
		successMessages.add(message);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String toString() {
		return "successful=" + successful + (errorMessages.isEmpty() ? "" : " errors=" + errorMessages)
				+ (successMessages.isEmpty() ? "" : " messages=" + successMessages) + (url == null ? "" : " url=" + url);
	}
}
