/*
 * Builds the call that logs in again with a stored user id and login token. It reports the
 * refreshed account data to onTokenLoginSuccess, or any failure to onTokenLoginFailed without a
 * code or message.
 */
package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.ui.widget.InputField;
import com.syvimex.utils.Logger;
import com.syvimex.utils.SyvimexString;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TokenLoginRequest extends BaseRequest {
	public TokenLoginRequest(String userId, String loginToken) {
		StringBuilder requestAddress = new StringBuilder();
		requestAddress.append(TrackerConfig.buildUrl("user")).append("/api/usercenter/login_with_token");
		setRequestAddress(requestAddress.toString());
		
		addParam("user_id", userId);
		addParam("login_token", loginToken);

		// Re-adds keys already set by BaseRequest, replacing those entries.
		addParam("app_id", SyvimexController.getInstance().appId);
		addParam("lang", SyvimexController.getInstance().locale);
		addParam("channel_id", SyvimexController.getInstance().channelId);
		addParam("udid", SyvimexController.getInstance().systemInfo.udid);
		
		loadingString = SyvimexString.network_loading_login;
		setResponse(new Response() {
			@Override
			public void onResponse(Response.Result result) {
				int errorCode = result.getCode();
				JSONObject jsonObject = result.getData();
				if (errorCode == NetworkCode.NO_ERROR) {
					try {
						// These locals shadow the constructor arguments, so the success callback
						// gets the user id and token returned by the server, not the ones sent.
						String userId = jsonObject.getString("user_id");
						String displayName = jsonObject.getString("display_name");
						String loginToken = jsonObject.getString("login_token");
						// 判断第三方返回的信息
						JSONObject extraData = jsonObject.optJSONObject("extra_data");
						String tpName = null;
						String tpUid = null;
						if (extraData != null) {
							tpName = extraData.optString("tp_name", null);
							tpUid = extraData.optString("tp_uid", null);
							// Values that InputField.isNotBlank rejects are set to null, so a
							// missing key and a rejected value look the same to the callback.
							if (!InputField.isNotBlank(tpName)) {
								tpName = null;
							}
							if (!InputField.isNotBlank(tpUid)) {
								tpUid = null;
							}
						}
						onTokenLoginSuccess(userId, displayName, loginToken, tpName, tpUid);
					} catch (JSONException e) {
						Logger.error(e);
					}
				} else {
					// The error code is dropped here; subclasses learn only that the token login
					// failed.
					onTokenLoginFailed();
				}
			}
		});
	}
	
	protected abstract void onTokenLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUid);
	protected abstract void onTokenLoginFailed();
}
