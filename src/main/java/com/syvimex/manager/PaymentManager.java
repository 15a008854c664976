/*
 * Entry point for payments: requestPay takes the activity, a PaymentRequest and a handler that
 * receives the outcome. PaymentRequest is a mutable bean describing the product, price, count and
 * game account. Every field has a getter, but only some have setters.
 */
package com.syvimex.manager;

import android.app.Activity;

import com.syvimex.event.handler.PaymentHandler;
import com.syvimex.utils.NotProguard;

import java.util.HashMap;

/**
 * <p>
 * 支付管理器接口。
 */
public interface PaymentManager extends NotProguard {

	/**
	 * Managers built on AbstractPaymentManager register the handler before the payment starts.
	 */
	void requestPay(Activity activity, PaymentRequest paymentRequest, PaymentHandler paymentHandler);

	/**
	 * 支付请求，金额以currency为单位。
	 */
	public static class PaymentRequest implements NotProguard {

		private String productId;
		private String productName;
		private String productDescription;
		private String currency;
		/**
		 * A float in units of currency, so a price such as 0.99 is held as the nearest float
		 * value.
		 */
		private float amount;
		private float gameCoinAmount;
		/**
		 * Defaults to one item per request.
		 */
		private int count = 1;
		private String serverId;
		private String gameUserId;
		private String gameUsername;
		private String gameExtra;
		// CreateOrderRequest通过反射读取
		private HashMap<String, String> extraMap;

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getProductDescription() {
			return productDescription;
		}

		public String getCurrency() {
			return currency;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		public float getAmount() {
			return amount;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public float getGameCoinAmount() {
			return gameCoinAmount;
		}

		public int getCount() {
			return count;
		}

		public String getServerId() {
			return serverId;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public String getGameUserId() {
			return gameUserId;
		}

		public void setGameUserId(String gameUserId) {
			this.gameUserId = gameUserId;
		}

		public String getGameUsername() {
			return gameUsername;
		}

		public void setGameUsername(String gameUsername) {
			this.gameUsername = gameUsername;
		}

		public String getGameExtra() {
			return gameExtra;
		}

		public void setGameExtra(String gameExtra) {
			this.gameExtra = gameExtra;
		}
	}
}
