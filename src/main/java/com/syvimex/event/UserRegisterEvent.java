/*
 * Event carrying the user who just registered, exposed through getUser.
 */
package com.syvimex.event;

import com.syvimex.entity.User;

public final class UserRegisterEvent implements Event {

	private User user;

	public UserRegisterEvent(User user) {
		this.user = user;
	}

	public final User getUser() {
		return user;
	}

}
