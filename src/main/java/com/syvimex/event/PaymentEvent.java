/*
 * Immutable payment outcome sent from payment managers to PaymentHandler. Only result 0 carries
 * order and product IDs; the other results pass null.
 */
package com.syvimex.event;

/**
 * result: 0 支付成功，1 用户取消，2 支付失败，3 用户Token不可用。
 */
public final class PaymentEvent implements Event {

	private int result;
	private String orderId;
	private String productId;

	public PaymentEvent(int result, String orderId, String productId) {
		this.result = result;
		this.orderId = orderId;
		this.productId = productId;
	}

	public final int getResult() {
		return result;
	}

	public final String getOrderId() {
		return orderId;
	}

	public final String getProductId() {
		return productId;
	}

}
