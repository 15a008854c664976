/*
 * Login and switch-user requests are dropped while LoginManager reports a live login screen.
 * doLogin sets the login-in-progress flag and opens the login screen. doSwitchUser opens the same
 * screen without setting the flag. doLogout clears the session user and dispatches UserLogoutEvent
 * with code 0 and that user, or code 1 and null when no user was set. In both cases it then saves
 * empty strings through userInfoManager.
 */
package com.syvimex.engine.manager.impl;

import android.app.Activity;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.controller.UserSession;
import com.syvimex.engine.manager.AbstractUserManager;
import com.syvimex.entity.User;
import com.syvimex.event.UserLogoutEvent;
import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.UserLoginHandler;

public class UserManagerImpl extends AbstractUserManager {

	@Override
	public void requestLogin(Activity activity, UserLoginHandler userLoginHandler) {
		// A request made while the login screen is still active is ignored; the handler is not
		// registered and no event is sent.
		if (!SyvimexController.getInstance().loginManager
				.isLoginActive()) {
			super.requestLogin(activity, userLoginHandler);
		}
	}
	
	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler) {
		if (!SyvimexController.getInstance().loginManager
				.isLoginActive()) {
			super.requestSwitchUser(activity, switchUserHandler);
		}
	}

	@Override
	protected void doLogin() {
		LoginManager loginManager = SyvimexController.getInstance()
				.loginManager;

		Activity activity = this.getActivityContext();

		// The flag is set before the activity starts, so a second request made before the screen
		// exists is not blocked by this flag.
		loginManager.loginInProgress = true;
		LoginManager.startLoginActivity(activity);
	}

	@Override
	protected void doLogout() {

		UserSession s = SyvimexController.getInstance().userSession;

		if (s.currentUser != null) {
			User user = s.currentUser;
			s.currentUser = null;

			SyvimexController
					.getInstance()
					.eventManager
					.dispatch(new UserLogoutEvent(
							0, user));

		} else {
			SyvimexController
					.getInstance()
					.eventManager
					.dispatch(new UserLogoutEvent(
							1, null));
		}
		// This runs on both branches, so the stored user data is overwritten with empty strings
		// even when no one was logged in.
		SyvimexController.getInstance().userInfoManager
				.saveUser("", "", "");
	}
	

	@Override
	protected void doSwitchUser() {
		LoginManager.startLoginActivity(this
				.getActivityContext());
	}
}
