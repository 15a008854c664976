/*
 * Builds the username and password login call and turns its response into onLoginSuccess, or into
 * onLoginFailed with a ready-to-show message.
 */
package com.syvimex.network;

import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.ui.widget.PasswordToggle;
import com.syvimex.utils.Logger;
import com.syvimex.utils.SyvimexString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 登录API请求
 */
public abstract class LoginRequest extends BaseRequest {

	public LoginRequest(final String username, final String password) {
		StringBuilder requestAddress = new StringBuilder();
		requestAddress.append(TrackerConfig.buildUrl("user")).append("/api/usercenter/login");
		setRequestAddress(requestAddress.toString());
		
		addParam("username", username);
		// Only the PasswordToggle.md5 form of the password is sent. The raw password is kept by
		// the anonymous handler and passed to onLoginSuccess.
		addParam("password", PasswordToggle.md5(password));
		
		// Replaces the default loading text set by BaseRequest, so the progress dialog shows the
		// login text.
		loadingString = SyvimexString.network_loading_login;
		setResponse(new Response() {
			@Override
			public void onResponse(Response.Result result) {
				int errorCode = result.getCode();
				JSONObject jsonObject = result.getData();
				if (errorCode == NetworkCode.NO_ERROR) {
					try {
						// If any of the three keys is missing, the JSONException is only logged
						// and neither callback runs.
						String userId = jsonObject.getString("user_id");
						String displayName = jsonObject.getString("display_name");
						String loginToken = jsonObject.getString("login_token");
						onLoginSuccess(username, password, userId, displayName, loginToken);
					} catch (JSONException e) {
						Logger.error(e);
					}
				} else {
					switch (errorCode) {
					// A wrong username or password gets its own message. Every other code,
					// including client-side ones, is turned into text by
					// TrackerConfig.getErrorMessage.
					case NetworkCode.USERNAME_PASSWORD_ERROR:
						onLoginFailed(SyvimexString.network_login_password_incorrect);
						break;

					default:
						onLoginFailed(TrackerConfig.getErrorMessage(errorCode));
						break;
					}
				}
			}
		});
	}

	/**
	 * 用户登录成功时调用
	 * @param username 用户名
	 * @param password 密码，未经处理的原文
	 * @param userId 用户ID
	 * @param displayName 显示名称
	 * @param loginToken 登录口令Token
	 */
	protected abstract void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken);
	
	/**
	 * 当用户登录失败时调用
	 * @param message 错误提示消息
	 */
	protected abstract void onLoginFailed(String message);
}
