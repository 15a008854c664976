package com.syvimex.network;

import com.syvimex.engine.controller.SdkController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.utils.SyvimexString;

public class BaseRequest extends NetworkRequest {

	protected String POST_DATA_KEY = "a";
	protected boolean showProgressDialog = true;
	protected String loadingString = SyvimexString.network_loading_loading;
	
	public BaseRequest() {
		super();
		
		addParam("app_id", SdkController.getInstance().appId);
		addParam("lang", SdkController.getInstance().locale);
		addParam("channel_id", SdkController.getInstance().channelId);
		addParam("udid", SdkController.getInstance().systemInfo.udid);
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
			SdkController.getInstance().showProgress(loadingString);
		}
		
		String params = TrackerConfig.encodeParams(paramMap);
		paramMap.clear();
		paramMap.put(POST_DATA_KEY, params);
	}
	
	@Override
	public void onConnectStop() {
		super.onConnectStop();
		if (showProgressDialog) {
			SdkController.getInstance().hideProgress();
		}
	}
}
