/*
 * Entry point for login, logout and account switching. Each reports its outcome to the given
 * handler, and logout is the only one that needs no activity.
 */
package com.syvimex.manager;

import android.app.Activity;

import com.syvimex.event.handler.SwitchUserHandler;
import com.syvimex.event.handler.UserLoginHandler;
import com.syvimex.event.handler.UserLogoutHandler;
import com.syvimex.utils.NotProguard;

/**
 * <p>
 * 用户管理器接口：登录、注销、切换账号。
 */
public interface UserManager extends NotProguard {

	void requestLogin(Activity activity, UserLoginHandler userLoginHandler);

	void requestLogout(UserLogoutHandler userLogoutHandler);

	void requestSwitchUser(Activity activity, SwitchUserHandler switchUserHandler);

}
