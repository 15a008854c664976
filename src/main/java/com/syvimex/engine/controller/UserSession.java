/*
 * Keeps the signed-in user and login token, and announces each change through the controller's
 * event manager. update builds a fresh UserImpl from the five values. It dispatches a logout event
 * for the previous user only when that user's ID differs from the new one. It then stores the new
 * user and token and always dispatches a login event with result 0.
 */
package com.syvimex.engine.controller;

import com.syvimex.entity.User;
import com.syvimex.event.UserLoginEvent;
import com.syvimex.event.UserLogoutEvent;

public final class UserSession {

	public User currentUser;
	public String loginToken;

	public final void update(String userId, String displayName, String loginToken, String tpName, String tpUid) {
		User user = new UserImpl(userId, displayName, loginToken, tpName, tpUid);
		// A repeat login by the same ID, for example "42" after "42", sends no logout event. With
		// no previous user there is no one to log out.
		if (this.currentUser != null && !this.currentUser.getUserId().equals(userId)) {
			SyvimexController.getInstance().eventManager.dispatch(new UserLogoutEvent(0, this.currentUser));
		}
		// The logout event already holds the old user, so overwriting the field here does not
		// change what logout handlers receive.
		this.currentUser = user;
		this.loginToken = loginToken;
		SyvimexController.getInstance().eventManager.dispatch(new UserLoginEvent(0, user));
	}

	/**
	 * An inner, non-static class, so each instance also holds a reference to the UserSession that
	 * built it. Its fields are set only in the constructor.
	 */
	public final class UserImpl implements User {
		private String userId;
		private String displayName;
		private String token;
		private String thirdPlatformName;
		private String thirdPlatformUserId;

		public UserImpl(String userId, String displayName, String token, String thirdPlatformName, String thirdPlatformUserId) {
			this.userId = userId;
			this.displayName = displayName;
			this.token = token;
			this.thirdPlatformName = thirdPlatformName;
			this.thirdPlatformUserId = thirdPlatformUserId;
		}

		@Override
		public String getUserId() {
			return userId;
		}

		@Override
		public String getDisplayName() {
			return displayName;
		}

		@Override
		public String getToken() {
			return token;
		}

		@Override
		public String getThirdPlatformUserId() {
			return thirdPlatformUserId;
		}

		@Override
		public String getThirdPlatformName() {
			return thirdPlatformName;
		}
	}

}
