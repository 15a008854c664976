/*
 * Payment callback that receives PaymentEvents through its private annotated method. That method
 * maps result codes 0 to 3 onto the abstract hooks and ignores any other code. As a
 * OnceEventHandler it is meant for a single payment.
 */
package com.syvimex.event.handler;

import com.syvimex.event.Handle;
import com.syvimex.event.PaymentEvent;

public abstract class PaymentHandler implements OnceEventHandler {

	/**
	 * Private, so only reflective dispatch through the annotation reaches it.
	 */
	@Handle(PaymentEvent.class)
	private void onPayment(PaymentEvent event) {
		switch (event.getResult()) {
		case 0:
			this.onPaymentSuccess(event);
			break;
		case 1:
			this.onUserCancel();
			break;
		case 2:
			this.onPaymentFailed();
			break;
		case 3:
			this.onUserTokenUnavailable();
			break;
		default:
			break;
		}
	}

	protected abstract void onPaymentSuccess(PaymentEvent event);

	protected abstract void onUserCancel();

	protected abstract void onPaymentFailed();

	protected abstract void onUserTokenUnavailable();

	protected abstract void onServerError();

}
