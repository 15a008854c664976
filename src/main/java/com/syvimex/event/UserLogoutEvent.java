/*
 * Immutable logout outcome. UserSession sends result 0 with the previous user when a different
 * user ID logs in.
 */
package com.syvimex.event;

import com.syvimex.entity.User;

/**
 * result: 0 注销成功，1 没有登录的用户。
 */
public final class UserLogoutEvent implements Event {

	private int result;
	private User user;

	public UserLogoutEvent(int result, User user) {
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
