/*
 * Base for payment managers. requestPay remembers the activity, registers the caller's handler,
 * then passes the request to the subclass's doPay. Subclasses report the outcome through the
 * notify methods. Each of these dispatches a PaymentEvent: 0 carries the order and product IDs,
 * while 1, 2 and 3 carry nulls.
 */
package com.syvimex.engine.manager;

import android.app.Activity;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.PaymentEvent;
import com.syvimex.event.handler.PaymentHandler;
import com.syvimex.manager.PaymentManager;

public abstract class AbstractPaymentManager implements PaymentManager {

	private Activity activity;

	@Override
	public void requestPay(Activity activity, PaymentManager.PaymentRequest request, PaymentHandler paymentHandler) {
		this.activity = activity;
		// Registered before doPay, so a result dispatched while doPay is still running already
		// finds its handler.
		SyvimexController.getInstance().eventManager.registerHandler(paymentHandler);
		doPay(request);
	}

	/**
	 * Returns the activity from the latest requestPay, or null before the first call.
	 */
	protected Activity getActivityContext() {
		return this.activity;
	}

	protected abstract void doPay(PaymentManager.PaymentRequest request);

	protected void notifyPaySuccess(String orderId, String productId) {
		SyvimexController.getInstance().eventManager.dispatch(new PaymentEvent(0, orderId, productId));
	}

	protected void notifyCancelPay() {
		SyvimexController.getInstance().eventManager.dispatch(new PaymentEvent(1, null, null));
	}

	protected void notifyPayFailed() {
		SyvimexController.getInstance().eventManager.dispatch(new PaymentEvent(2, null, null));
	}

	protected void notifyUserTokenUnavailable() {
		SyvimexController.getInstance().eventManager.dispatch(new PaymentEvent(3, null, null));
	}

}
