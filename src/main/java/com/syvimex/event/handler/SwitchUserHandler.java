/*
 * Account-switch callback listening for both logout and login events. A successful logout of the
 * old user is reported as soon as it arrives. The next login event, whatever its result, first
 * unregisters the handler, then goes to the new-user, cancel or failure hook. UserSession
 * dispatches logout before login, so the old user's report comes first.
 */
package com.syvimex.event.handler;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.UserLogoutEvent;

public abstract class SwitchUserHandler implements OnceEventHandler {

	@Handle(UserLoginEvent.class)
	private void onUserLogin(UserLoginEvent event) {
		// The switch ends with the login's result: the handler waits for no later logout.
		SyvimexController.getInstance().eventManager.unregisterHandler(this);
		switch (event.getResult()) {
		case 0:
			this.onNewUserLogin(event.getUser());
			break;
		case 1:
			this.onUserCancel();
			break;
		case 2:
			this.onLoginFailed();
			break;
		default:
			break;
		}
	}

	@Handle(UserLogoutEvent.class)
	private void onUserLogout(UserLogoutEvent event) {
		// Result 1, meaning no user was logged in, produces no callback.
		if (event.getResult() == 0) {
			this.onOldUserLogout(event.getUser());
		}
	}

	protected abstract void onNewUserLogin(User user);

	protected abstract void onOldUserLogout(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();

}
