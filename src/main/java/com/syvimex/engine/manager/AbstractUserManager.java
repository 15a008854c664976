/*
 * Base for user managers. Each request stores the activity when one is given, registers a non-null
 * handler, then calls the matching subclass hook. Logout takes no activity, so getActivityContext
 * keeps whichever activity the last login or switch supplied.
 */
package com.syvimex.engine.manager;

import android.app.Activity;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.UserLoginHandler;
import com.syvimex.event.handler.UserLogoutHandler;
import com.syvimex.manager.UserManager;

public abstract class AbstractUserManager implements UserManager {

	private Activity activity;

	@Override
	public void requestLogin(Activity activity, UserLoginHandler userLoginHandler) {
		this.activity = activity;
		// Registered before doLogin, so a result dispatched during the hook still reaches the
		// handler.
		register(userLoginHandler);
		doLogin();
	}

	@Override
	public void requestLogout(UserLogoutHandler userLogoutHandler) {
		register(userLogoutHandler);
		doLogout();
	}

	@Override
	public void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler) {
		this.activity = activity;
		register(switchUserHandler);
		doSwitchUser();
	}

	protected Activity getActivityContext() {
		return this.activity;
	}

	/**
	 * A null handler is skipped, so a caller may start a request without listening for its result.
	 */
	private void register(EventHandler handler) {
		if (handler != null) {
			SyvimexController.getInstance().eventManager.registerHandler(handler);
		}
	}

	protected abstract void doLogin();

	protected abstract void doLogout();

	protected abstract void doSwitchUser();

}
