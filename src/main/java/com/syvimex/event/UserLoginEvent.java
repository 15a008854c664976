/*
 * Immutable login outcome carrying the user. UserSession dispatches it with result 0 after storing
 * the new user.
 */
package com.syvimex.event;

import com.syvimex.entity.User;

/**
 * result: 0 登录成功，1 用户取消，2 登录失败。
 */
public final class UserLoginEvent implements Event {

	private int result;
	private User user;

	public UserLoginEvent(int result, User user) {
		this.result = result;
		this.user = user;
	}

	public final int getResult() {
		return result;
	}

	public final User getUser() {
		return user;
	}

}
