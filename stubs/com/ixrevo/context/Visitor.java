// Stands in for the platform: the signed-in visitor of a session.
package com.ixrevo.context;

import com.ixrevo.User;

public class Visitor {

	private final User user;

	public Visitor(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
