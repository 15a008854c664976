/*
 * Builds the third-party login call, which exchanges a provider name and access token for the
 * SDK's user id, display name and login token. Success also forwards the provider name and user id
 * the server returns. Every failure is turned into a message by TrackerConfig.getErrorMessage.
 */
package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.utils.Logger;
import com.syvimex.utils.SyvimexString;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdPartyLoginRequest extends BaseRequest {

	public ThirdPartyLoginRequest(String tpName, String accessToken, Map<String, String> extraParams) {
		StringBuilder requestAddress = new StringBuilder();
		requestAddress.append(TrackerConfig.buildUrl("user")).append("/api/usercenter/logintp");
		setRequestAddress(requestAddress.toString());
		
		addParam("tp_name", tpName);
		// These keys were already added by the BaseRequest constructor; putting them again
		// replaces those entries.
		addParam("app_id", SyvimexController.getInstance().appId);
		addParam("lang", SyvimexController.getInstance().locale);
		addParam("access_token", accessToken);
		if (extraParams != null) {
			// Extra provider values travel as one JSON string under extra_data; a null map leaves
			// the field out.
			JSONObject object = new JSONObject(extraParams);
			addParam("extra_data", object.toString());
		}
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
						String userId = jsonObject.getString("user_id");
						String displayName = jsonObject.getString("display_name");
						String loginToken = jsonObject.getString("login_token");
						// 判断第三方返回的信息
						JSONObject extraData = jsonObject.optJSONObject("extra_data");
						String tpName = null;
						String tpUid = null;
						if (extraData != null) {
							// optString with a null fallback yields null when a key is missing,
							// and both values stay null when extra_data is absent.
							tpName = extraData.optString("tp_name", null);
							tpUid = extraData.optString("tp_uid", null);
						}
						onLoginSuccess(userId, displayName, loginToken, tpName, tpUid);
					} catch (JSONException e) {
						// A missing user_id, display_name or login_token is only logged, so
						// neither callback runs.
						Logger.error(e);
					}
				} else {
					onLoginFailed(TrackerConfig.getErrorMessage(errorCode));
				}
			}
		});
	}
	
	protected abstract void onLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUid);
	protected abstract void onLoginFailed(String message);
}
