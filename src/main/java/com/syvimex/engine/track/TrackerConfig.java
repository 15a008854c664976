/*
 * Holds one tracker's name and parameter map, plus static server helpers. These pick the base URL,
 * map network codes to messages, and pack request parameters into a signed, AES-encrypted Base64
 * string.
 */
package com.syvimex.engine.track;

import android.util.Base64;

import com.syvimex.engine.controller.ServerConfig;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.network.NetworkCode;
import com.syvimex.utils.EncryptUtil;
import com.syvimex.utils.Logger;
import com.syvimex.utils.SyvimexString;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackerConfig {
	
	/**
	 * Package-private so TrackManagerImpl reads them directly. The name selects the Tracker class
	 * and the map is passed to its constructor.
	 */
	String trackerName;
	Map<String, String> trackerParams;

	public TrackerConfig(String trackerName, Map<String, String> trackerParams) {
		super();
		this.trackerName = trackerName;
		this.trackerParams = trackerParams;
	}

	public TrackerConfig() {

	}

	public static String buildUrl(String subdomain) {
		// In debug mode every subdomain maps to the one test host. Otherwise subdomain "pay" with
		// appId "7" gives host pay7 under ServerConfig.domain.
		return SyvimexController.debugMode ? "http://test." + ServerConfig.domain : "http://" + subdomain + SyvimexController.getInstance().appId + "." + ServerConfig.domain;
	}
	
	public static String getErrorMessage(int errorCode) {
		String errorMessage;
		switch (errorCode) {
		case NetworkCode.NETWORK_NOT_AVAILABLE:
			errorMessage = SyvimexString.network_not_available;
			break;
		case NetworkCode.NETWORK_TIMED_OUT:
			errorMessage = SyvimexString.network_timed_out;
			break;
		case NetworkCode.UNKNOWN_HOST_ERROR:
			errorMessage = SyvimexString.network_unknown_error;
			break;
		default:
			// Unrecognized codes get the generic message with the numeric code appended.
			errorMessage = SyvimexString.network_unknown_error + " : " + errorCode;
			break;
		}
		return errorMessage;
	}
	
	public static String encodeParams(Map<String, String> params){
		String result = null;
		if(SyvimexController.debugMode){
			// This writes into the caller's map, so the marker stays there after the call returns.
			params.put("testing", "1");
		}
		JSONObject jo = new JSONObject(params);
		Logger.log("params : " + jo.toString());
		String dataStr = URLEncoder.encode(jo.toString());
		// The signature covers the URL-encoded JSON plus appKey, so the receiver must hash the
		// data field exactly as sent.
		String signStr =  EncryptUtil.md5Hex(dataStr + SyvimexController.getInstance().appKey);
		jo = new JSONObject();
		try {
			jo.put("sign", signStr);
			jo.put("data", dataStr);
		} catch (JSONException e1) {
		}
		// Base64.DEFAULT inserts line breaks into long output. result stays null if the UTF-8
		// conversion throws.
		byte[] baseData = Base64.encode(EncryptUtil.encryptAES(jo.toString()), Base64.DEFAULT);
		try {
			result = new String(baseData, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		return result;
	}

}
