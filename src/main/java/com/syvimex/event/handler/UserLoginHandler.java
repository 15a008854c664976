/*
 * One-shot handler that turns a login event's numeric result into a callback: 0 calls success with
 * the user, 1 calls cancel, 2 calls failure.
 */
package com.syvimex.event.handler;

import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.UserLoginEvent;

public abstract class UserLoginHandler implements OnceEventHandler {

	@Handle(UserLoginEvent.class)
	private void onUserLogin(UserLoginEvent event) {
		switch (event.getResult()) {
		case 0:
			this.onLoginSuccess(event.getUser());
			break;
		case 1:
			this.onUserCancel();
			break;
		case 2:
			this.onLoginFailed();
			break;
		// Any other result triggers no callback.
		default:
			break;
		}
	}

	/**
	 * @param user
	 *            登录成功后，运行环境内部定义的用户实体。
	 * @see com.syvimex.event.UserLoginEvent
	 */
	protected abstract void onLoginSuccess(User user);

	protected abstract void onUserCancel();

	protected abstract void onLoginFailed();

}
