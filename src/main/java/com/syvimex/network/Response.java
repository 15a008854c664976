/*
 * Callback for network requests. It receives a Result pairing the server's numeric code with its
 * JSON data, both fixed at construction.
 */
package com.syvimex.network;

import org.json.JSONObject;

/**
 * 网络请求的回调。
 */
public interface Response {

	void onResponse(Result result);

	/**
	 * 服务器返回的错误码(见{@link NetworkCode})和data。
	 */
	public static class Result {

		private int code;
		private JSONObject data;

		public Result(int code, JSONObject data) {
			this.code = code;
			this.data = data;
		}

		public int getCode() {
			return code;
		}

		public JSONObject getData() {
			return data;
		}
	}
}
