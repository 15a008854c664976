/*
 * Builds the call that reports a new status for an order id, sending it without a progress dialog.
 * A zero code maps to onUpdateOrderSuccess and any other code to onUpdateOrderFailed.
 */
package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.entity.User;
import com.syvimex.utils.SyvimexString;

import java.util.Map;

/**
 * <p>
 * 订单状态更新请求。
 * <p>
 * 如果{@link Response.Result#getCode()}返回0成功，则直接回调{@link #onUpdateOrderSuccess()}<br>
 * 如果{@link Response.Result#getCode()}返回0以外的错误码，则调用{@link #onUpdateOrderFailed(int)}
 */
public abstract class UpdateOrderRequest extends BaseRequest {

	public UpdateOrderRequest(String orderId, int status, Map<String, String> extraParams) {
		StringBuilder requestAddress = new StringBuilder();
		// Requests to this path are retried once as GET by HttpNetworkClient after a timeout or an
		// I/O failure.
		requestAddress.append(TrackerConfig.buildUrl("pay")).append("/api/pay/update_order");
		setRequestAddress(requestAddress.toString());
		
		addParam("syvimex_order_id", orderId);
		// The status goes out as decimal text, e.g. 2 becomes "2".
		addParam("status", status + "");
		if (extraParams != null) {
			// Unlike the other requests, extra values are added as separate top-level parameters.
			// Because user_id, app_id, channel_id and udid are set afterward, an extra entry with
			// one of those names is overwritten.
			for (Map.Entry<String, String> entry : extraParams.entrySet()) {
				addParam(entry.getKey(), entry.getValue());
			}
		}
		
		// No progress dialog is shown, so the loading text set below does not appear.
		showProgressDialog = false;
		
		User loginUser = SyvimexController.getInstance().userSession.currentUser;
		String userId = loginUser == null ? "-1" : loginUser.getUserId();
		addParam("user_id", userId);
		addParam("app_id", SyvimexController.getInstance().appId);
		addParam("channel_id", SyvimexController.getInstance().channelId);
		addParam("udid", SyvimexController.getInstance().systemInfo.udid);
		
		loadingString = SyvimexString.network_loading_pay;
		setResponse(new Response() {
			@Override
			public void onResponse(Response.Result result) {
				int errorCode = result.getCode();
				if (errorCode == NetworkCode.NO_ERROR) {
					onUpdateOrderSuccess();
				} else {
					onUpdateOrderFailed(errorCode);
				}
			}
		});
	}
	
	/**
	 * 订单更新成功后调用
	 */
	protected abstract void onUpdateOrderSuccess();

	/**
	 * 当更新订单失败时调用，可以查看{@link NetworkCode}里面定义的错误码
	 * @param errorCode 对应的错误码。
	 */
	protected abstract void onUpdateOrderFailed(int errorCode);
}
