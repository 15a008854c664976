/*
 * Base for the SDK's API requests. Every instance starts with the app, language, channel and
 * device identifiers as parameters. Just before sending, it can show a progress message and it
 * packs all parameters into one encoded field.
 */
package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.utils.SyvimexString;

public class BaseRequest extends NetworkRequest {

	/**
	 * Name of the single form field that carries the encoded parameters after onConnectStart.
	 */
	protected String POST_DATA_KEY = "a";
	protected boolean showProgressDialog = true;
	protected String loadingString = SyvimexString.network_loading_loading;
	
	public BaseRequest() {
		super();
		
		addParam("app_id", SyvimexController.getInstance().appId);
		addParam("lang", SyvimexController.getInstance().locale);
		addParam("channel_id", SyvimexController.getInstance().channelId);
		addParam("udid", SyvimexController.getInstance().systemInfo.udid);
	}
	
	public NetworkRequest setLoadingString(String loadingString) {
		this.loadingString = loadingString;
		return this;
	}
	
	public void enableProgressDialog(boolean enabled) {
		this.showProgressDialog = enabled;
	}
	
	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	public String getLoadingString() {
		return loadingString;
	}

	@Override
	protected void onConnectStart() {
		super.onConnectStart();
		if (showProgressDialog) {
			SyvimexController.getInstance().showProgress(loadingString);
		}
		
		// Runs on the connecting thread before doRequest. From here on the map holds only this one
		// entry, so the client sends just this field, and a GET retry does the same.
		String params = TrackerConfig.encodeParams(paramMap);
		paramMap.clear();
		paramMap.put(POST_DATA_KEY, params);
	}
	
	@Override
	public void onConnectStop() {
		super.onConnectStop();
		if (showProgressDialog) {
			SyvimexController.getInstance().hideProgress();
		}
	}
}
