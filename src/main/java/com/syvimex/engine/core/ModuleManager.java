/*
 * Sends pingback requests to the server host built by TrackerConfig. The private pingback builder
 * sets the address to the server base URL plus a path, copies the caller's map into the request
 * parameters and sets the progress-dialog flag. Each public method then adds its own fixed
 * parameters and connects.
 */
package com.syvimex.engine.core;

import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.network.BaseRequest;

import java.util.Map;

public final class ModuleManager {

	// Pingbacks to the server host; params are added beside the request's own.
	private BaseRequest pingback(String path, Map<String, String> params, boolean showProgress) {
		BaseRequest request = new BaseRequest();
		request.setRequestAddress(TrackerConfig.buildUrl("server") + path);
		// A null map means the request carries only the fixed parameters added by the caller.
		if (params != null) {
			request.getParamMap().putAll(params);
		}
		request.enableProgressDialog(showProgress);
		return request;
	}

	public final void sendAction(int action, Map<String, String> params) {
		// The action number goes out as its decimal string, so 3 becomes "3".
		pingback("/api/pingback/open", params, false).addParam("action", String.valueOf(action)).connect();
	}

	public final void sendActionInfo(String category, String action, Map<String, String> params) {
		pingback("/api/pingback/action", params, false).addParam("category", category).addParam("action", action).connect();
	}

	/**
	 * Only this variant lets the caller choose whether a progress dialog is shown.
	 */
	public final void sendEvent(String name, Map<String, String> data, boolean showProgress) {
		pingback("/api/pingback/event", data, showProgress).addParam("event", name).connect();
	}

}
