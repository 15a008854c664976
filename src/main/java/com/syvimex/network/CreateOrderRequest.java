/*
 * Builds the payment order-creation call. The constructor copies the product, price, server, game
 * user and logged-in user details of a PaymentRequest into parameters and installs a response
 * handler. On a zero code the handler reads the server's order id and passes it to
 * onCreateOrderSuccess; any other code goes to onCreateOrderFailed. Subclasses supply only these
 * two callbacks.
 */
package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.entity.User;
import com.syvimex.manager.PaymentManager.PaymentRequest;
import com.syvimex.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 创建订单请求。
 * <p>
 * 如果{@link Response.Result#getCode()}返回0成功，则取出服务器返回的订单号并调用{@link #onCreateOrderSuccess(String)}。
 * <p>
 * 如果{@link Response.Result#getCode()}返回0以外的错误码，则调用{@link #onCreateOrderFailed(int)}
 */
public abstract class CreateOrderRequest extends BaseRequest {
	
	public CreateOrderRequest(String paymentType, PaymentRequest paymentRequest) {
		StringBuilder requestAddress = new StringBuilder();
		requestAddress.append(TrackerConfig.buildUrl("pay")).append("/api/pay/create_order");
		setRequestAddress(requestAddress.toString());
		
		addParam("product_id", paymentRequest.getProductId());
		addParam("product_name", paymentRequest.getProductName());
		addParam("product_description", paymentRequest.getProductDescription());
		addParam("currency", paymentRequest.getCurrency());
		// Amounts are sent as text with two decimals, e.g. 12.5f becomes "12.50".
		addParam("amount", formatAmount(paymentRequest.getAmount()));
		addParam("game_coin_amount", formatAmount(paymentRequest.getGameCoinAmount()));
		addParam("count", "" + paymentRequest.getCount());
		addParam("server_id", paymentRequest.getServerId());
		addParam("game_user_id", paymentRequest.getGameUserId());
		addParam("game_user_name", paymentRequest.getGameUsername());
		
		try {
			// extraMap is read by reflection from PaymentRequest's private field. If the field is
			// absent, not accessible or not a HashMap, the exception is logged and extra_data is
			// simply left out.
			Field extraMapField = PaymentRequest.class.getDeclaredField("extraMap");
			extraMapField.setAccessible(true);
			@SuppressWarnings("unchecked")
			HashMap<String, String> extraMap = (HashMap<String, String>) extraMapField.get(paymentRequest);
			if (extraMap != null) {
				JSONObject object = new JSONObject(extraMap);
				addParam("extra_data", object.toString());
			}
		} catch (Exception e) {
			Logger.warn("CreateOrderRequest", "Cannot get extraMap field.");
			Logger.error(e);
		}
		
		if (paymentRequest.getGameExtra() != null) {
			addParam("game_extra", paymentRequest.getGameExtra());
		}
		
		addParam("payment_type", paymentType);
		
		User loginUser = SyvimexController.getInstance().userSession.currentUser;
		// With no logged-in user the server receives "-1" as the user id.
		String userId = loginUser == null ? "-1" : loginUser.getUserId();
		addParam("user_id", userId);
		addParam("login_token", SyvimexController.getInstance().userSession.loginToken);
		
		setResponse(new Response() {
			@Override
			public void onResponse(Response.Result result) {
				if (result.getCode() == NetworkCode.NO_ERROR) {
					JSONObject responseJson = result.getData();
					try {
						// If the data lacks this key, the JSONException is only logged, so neither
						// callback runs.
						String orderId = responseJson.getString("syvimex_order_id");
						onCreateOrderSuccess(orderId);
					} catch (JSONException e) {
						Logger.error(e);
					}
				} else {
					onCreateOrderFailed(result.getCode());
				}
			}
		});
	}
	
	/**
	 * 订单创建成功后调用
	 * @param orderId 订单号
	 */
	protected abstract void onCreateOrderSuccess(String orderId);
	
	/**
	 * 当创建订单失败时调用，可以查看{@link NetworkCode}里面定义的错误码
	 * @param errorCode 对应的错误码。
	 */
	protected abstract void onCreateOrderFailed(int errorCode);
	
	private static String formatAmount(float amount) {
		// Locale.US keeps the decimal separator a dot whatever the device locale.
		return String.format(Locale.US, "%.2f", amount);
	}
}
