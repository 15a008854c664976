/*
 * Logout callback, as a OnceEventHandler. Result 0 goes to onLogoutSuccess with the departing
 * user, result 1 goes to onUserNotLogin, and other codes are ignored.
 */
package com.syvimex.event.handler;

import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.UserLogoutEvent;

public abstract class UserLogoutHandler implements OnceEventHandler {

	@Handle(UserLogoutEvent.class)
	private void onUserLogout(UserLogoutEvent event) {
		switch (event.getResult()) {
		case 0:
			this.onLogoutSuccess(event.getUser());
			break;
		case 1:
			this.onUserNotLogin();
			break;
		default:
			break;
		}
	}

	protected abstract void onLogoutSuccess(User user);

	protected abstract void onUserNotLogin();

}
