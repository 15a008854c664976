/*
 * Runs in-app purchases through the Google Play billing service, version 3, which it binds in the
 * constructor. doPay first re-verifies any purchases still owned. It then creates a server order
 * and uses the order id as the developer payload of the buy intent. When the result comes back as
 * an activity result, notifyActivityResult reports the outcome and passes the receipt to
 * verifyPurchase. That method updates the server order and consumes the purchase, or schedules a
 * retry one minute later. The billingService, available and purchaseInProgress fields are shared
 * by the service callbacks, the event handlers and the purchase flow.
 */
package com.syvimex.engine.manager.impl;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.AbstractPaymentManager;
import com.syvimex.event.Handle;
import com.syvimex.event.PlatformReleaseEvent;
import com.syvimex.event.exevent.ActivityResultEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.manager.PaymentManager;
import com.syvimex.manager.TrackManager;
import com.syvimex.network.CreateOrderRequest;
import com.syvimex.network.NetworkCode;
import com.syvimex.network.UpdateOrderRequest;
import com.syvimex.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManagerImpl extends AbstractPaymentManager {

	/**
	 * This request code is given to startIntentSenderForResult; notifyActivityResult ignores
	 * results that carry any other code.
	 */
	private static final int PURCHASE_RESULT_CODE = 777;

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int API_VERSION = 3;

	/**
	 * Set when the service connects and cleared on disconnect or on platform release. Every
	 * billing call goes through it.
	 */
	private IInAppBillingService billingService;
	private Context applicationContext;
	private ServiceConnection serviceConnection;

	/**
	 * Blocks a second buy flow. It is set after the buy intent has been launched and cleared at
	 * the start of every notifyActivityResult call.
	 */
	private boolean purchaseInProgress;
	/**
	 * Becomes true only in onServiceConnected. Until then, doPay shows a toast and reports
	 * failure.
	 */
	private boolean available;

	/**
	 * Binding starts here, so SyvimexController must already hold a usable context when this
	 * object is created.
	 */
	public PaymentManagerImpl() {
		this.init();
	}

	protected static final String GOOGLE_PLATFORM_NAME = "google";

	@Override
	protected void doPay(final PaymentManager.PaymentRequest request) {

		if (available) {

			// Purchases still owned from earlier flows are verified silently first, so that they
			// can be consumed before a new purchase is made.
			checkUnconsumedPurchases();

			// The server order is created first. Its id becomes the developer payload of the buy
			// intent and comes back in the purchase JSON, where it identifies the order for
			// UpdateOrderRequest.
			new CreateOrderRequest(GOOGLE_PLATFORM_NAME, request) {

				@Override
				protected final void onCreateOrderSuccess(final String orderId) {

					// Posting to the main looper starts the buy flow on the UI thread, whatever
					// thread delivers this callback.
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public final void run() {
							requestGooglePay(request, orderId);
						}
					});

					// track order using developer payload as orderId
					SyvimexController
							.getInstance()
							.trackManager
							.trackEvent(
									new TrackManager.TrackEvent("CREATE_ORDER")
											.put("orderId", orderId)
											.put("amount",
													request.getAmount() + "")
											.put("productId",
													request.getProductId())
											.put("currency",
													request.getCurrency())
											.put("gameCoinAmount",
													request.getGameCoinAmount()
															+ "")
											.put("paymentType",
													GOOGLE_PLATFORM_NAME));
				}

				@Override
				protected final void onCreateOrderFailed(
						final int syvimexErrorCode) {
					// An invalid token is reported on its own path; every other error code is
					// reported as a plain payment failure.
					switch (syvimexErrorCode) {
					// user token is no longer valid
					case NetworkCode.TOKEN_INVALID:
						notifyUserTokenUnavailable();
						break;

					default:
						notifyPayFailed();
						break;
					}
				}
			}.connect();

		} else {
			SyvimexController.getInstance().showToast(
					"Device not support Google play.");
			notifyPayFailed();
		}
	}

	// ////////////////////////// Initialize and Checking//////////////////

	public void init() {

		// The application context is used for the binding so that it is not tied to any one
		// activity. onPlatformRelease unbinds it and sets it to null.
		this.applicationContext = SyvimexController.getInstance().getContext()
				.getApplicationContext();

		try {

			this.serviceConnection = new ServiceConnection() {

				@Override
				public final void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}

				@Override
				public final void onServiceConnected(ComponentName name,
						IBinder service) {
					// This is the only place that sets available. The check for unconsumed
					// purchases runs again on every connection.
					billingService = IInAppBillingService.Stub
							.asInterface(service);
					available = true;
					checkUnconsumedPurchases();
				}
			};

			Intent intentServiceConnect = new Intent(
					"com.android.vending.billing.InAppBillingService.BIND");
			// On newer Android versions bindService rejects an implicit service intent, so the
			// package is named explicitly.
			intentServiceConnect.setPackage("com.android.vending");

			this.applicationContext.bindService(intentServiceConnect,
					this.serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			// If binding fails here, available stays false and every later doPay ends in
			// notifyPayFailed.
			Logger.warn("Init GooglePlay throws Exception : ");
			Logger.logException(e);
		}

		// Activity results are routed to notifyActivityResult. Platform release unbinds the
		// service and resets all state; after that applicationContext is null, so init must run
		// again before any further billing call.
		SyvimexController.getInstance().eventManager

		.registerHandler(new EventHandler() {

			@Handle(ActivityResultEvent.class)
			private void onActivityResult(final ActivityResultEvent activityResultEvent) {
				notifyActivityResult(activityResultEvent.getRequestCode(), activityResultEvent.getResultCode(), activityResultEvent.getData());
			}

			@Handle(PlatformReleaseEvent.class)
			private void onPlatformRelease(final PlatformReleaseEvent platformReleasedEvent) {
				applicationContext.unbindService(serviceConnection);
				billingService = null;
				serviceConnection = null;
				available = false;
				purchaseInProgress = false;
				applicationContext = null;
			}
		});

	}

	// //////////////////// Consumer/Verify Purchase//////////////////////

	final void verifyPurchase(final String purchaseData,
			final String signature, final boolean silent) {

		// If the purchase data cannot be parsed, the method returns without a server call or a
		// consume, so the purchase stays owned and checkUnconsumedPurchases will pick it up again.
		JSONObject purchaseJson = null;
		try {

			purchaseJson = new JSONObject(purchaseData);
		} catch (JSONException jsone) {
			Logger.error("GooglePayManager",
					"verifyPurchase : failed to parse purchaseData json");
			Logger.logException(jsone);
			return;
		}

		Logger.debug("GooglePayManager", "verifyPurchase : purchaseJson="
				+ purchaseJson + " \r\nsignature=" + signature);

		// developerPayload carries the server order id that was set in requestGooglePay.
		// purchaseToken is what consumePurchase needs.
		final String developerPayload = purchaseJson
				.optString("developerPayload");
		final String purchaseToken = purchaseJson.optString("purchaseToken");

		Map<String, String> payload = new HashMap<String, String>();

		payload.put("platform_reciept", purchaseData);
		payload.put("platform_signature", signature);

		UpdateOrderRequest updateOrderRequest = new UpdateOrderRequest(developerPayload,
				API_VERSION, payload) {

			@Override
			protected final void onUpdateOrderSuccess() {
				Logger.debug("onUpdateOrderSuccess", "orderId : "
						+ developerPayload);
				Logger.debug("onUpdateOrderSuccess", "Consume this purchase.");
				// The purchase is consumed only after the server has accepted the receipt, so a
				// failed update leaves it available to be verified again later.
				consumePurchase(purchaseToken);

				SyvimexController
						.getInstance()
						.trackManager
						.trackEvent(
								new TrackManager.TrackEvent("VERIFIED_ORDER").put("orderId",
										developerPayload));

			}

			@Override
			protected final void onUpdateOrderFailed(final int updateOrderCode) {

				Logger.debug("onUpdateOrderFailed", "orderId : "
						+ developerPayload);
				// Positive codes and SERVER_ERROR count as temporary failures and are retried
				// silently after 60000 ms (1000 * 60). Each retry that fails schedules another
				// one. Any other code is treated as a rejected signature, and the purchase is
				// consumed so that it is not checked again.
				if (updateOrderCode > 0 || updateOrderCode == NetworkCode.SERVER_ERROR) {

					Logger.debug("GooglePayManager",
							"Server or network error , Try to update it one minute later.");
					SyvimexController
							.getInstance()
							.postDelayed(
									new Runnable() {
										public final void run() {
											verifyPurchase(purchaseData,
													signature, true);
										}
									}, 1000 * 60);

				} else { // sign error

					Logger.debug("GooglePayManager",
							"Sign error , Consume this purchase.");
					consumePurchase(purchaseToken);
				}
			}

		};
		// silent hides the progress dialog. Background checks and retries pass true; a purchase
		// the user has just completed passes false.
		updateOrderRequest.enableProgressDialog(!silent);
		updateOrderRequest.connect();

	}

	/**
	 * Consuming the purchase lets the same product be bought again. If the call throws a
	 * RemoteException, it is only logged, and the purchase stays owned until the next check.
	 */
	final void consumePurchase(final String purchaseToken) {
		try {
			this.billingService.consumePurchase(API_VERSION,
					this.applicationContext.getPackageName(), purchaseToken);
		} catch (RemoteException remoteExcepted) {
			Logger.error("GooglePayManager",
					"consume this purchase throw exception , purchaseToken = "
							+ purchaseToken);
			Logger.logException(remoteExcepted);
		}
	}

	private void checkUnconsumedPurchases() {

		Logger.debug("GooglePlayManager", "checkUnconsumedPurchases");
		try {
			// A null continuation token asks for the first page of owned items of type "inapp".
			Bundle ownedItems = this.billingService.getPurchases(API_VERSION,
					this.applicationContext.getPackageName(), ITEM_TYPE_INAPP,
					null);

			// Verification runs only when the response code is OK and all three lists are present.
			// The code is read through Number so that any numeric type will match.
			if (ownedItems != null
					&& ownedItems.get(RESPONSE_CODE) != null
					&& ((Number) ownedItems.get(RESPONSE_CODE)).intValue() == BILLING_RESPONSE_RESULT_OK
					&& ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
					&& ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
					&& ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
				ArrayList<String> purchaseDataList = ownedItems
						.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
				ArrayList<String> signatureList = ownedItems
						.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
				// The purchase data list and the signature list are paired by index: item i is
				// verified with signature i.
				for (int i = 0; i < purchaseDataList.size(); ++i) {

					String purchaseData = purchaseDataList.get(i);
					String signature = signatureList.get(i);

					verifyPurchase(purchaseData, signature, true);
				}
			}

		} catch (RemoteException remoteExcepted) {
			Logger.error("GooglePayManager",
					"checkPay throws RemoteException : ");
			Logger.logException(remoteExcepted);
		}
	}

	// /////////////////////////Request payment//////////////////////

	public void requestGooglePay(final PaymentManager.PaymentRequest request, final String developerPayload) {
		
		// A request made while a buy flow is still open fails at once and does not touch the
		// billing service.
		if (purchaseInProgress){
			Logger.debug("Another Payment is in progress. Create payment failed.");
			notifyPayFailed();
			return ;
		}
		
		Logger.debug("GooglePayManager", "requestGooglePay : " + developerPayload);
		try {

			Bundle buyIntentBundle = this.billingService.getBuyIntent(
					API_VERSION, this.applicationContext.getPackageName(), request.getProductId(),
					ITEM_TYPE_INAPP, developerPayload);

			Object obj = buyIntentBundle.get(RESPONSE_CODE);

			// A response code that is missing or is not an Integer is reported as an unknown
			// failure.
			if (obj instanceof Integer) {

				if (((Integer) obj).intValue() == BILLING_RESPONSE_RESULT_OK) {

					PendingIntent pendingIntent = buyIntentBundle
							.getParcelable("BUY_INTENT");
					// The result comes back through ActivityResultEvent to notifyActivityResult
					// with request code 777.
					this.getActivityContext().startIntentSenderForResult(
							pendingIntent.getIntentSender(),
							PURCHASE_RESULT_CODE, new Intent(), 0, 0, 0);
					
					purchaseInProgress = true;
				} else {

					Logger.error("GooglePayManager",
							"requestGooglePay returns error code : "
									+ obj);
					notifyPayFailed();
				}

			} else {

				Logger.error("GooglePayManager",
						"requestGooglePay return unknown code.");
				notifyPayFailed();
			}

		} catch (RemoteException remoteExcepted) {
			Logger.error("GooglePayManager",
					"requestGooglePay throws RemoteException : ");
			Logger.logException(remoteExcepted);
			notifyPayFailed();
		} catch (Exception e) {
			Logger.error("GooglePayManager",
					"requestGooglePay throws Exception : ");
			Logger.logException(e);
			notifyPayFailed();
		}

	}

	// ///////////////////Process result / Verify
	// purchase/////////////////////////
	public void notifyActivityResult(final int requestCode,
			final int resultCode, final Intent data) 
	{
		// The guard is cleared before the request code is checked, so any activity result releases
		// it, even one that belongs to another request.
		purchaseInProgress = false ;
		if (requestCode == PURCHASE_RESULT_CODE) {

			if (resultCode == Activity.RESULT_OK) {

				if (data != null) {

					Object obj = data.getExtras().get(RESPONSE_CODE);

					JSONObject purchaseInfoJson = null;
					String signature = null;

					try {

						// The JSON is parsed before the response code is read, so malformed
						// purchase data counts as a failure even when the code is OK.
						purchaseInfoJson = new JSONObject(
								(String) data.getExtras().get(
										INAPP_PURCHASE_DATA));
						signature = (String) data.getExtras().get(
								INAPP_DATA_SIGNATURE);

						Logger.debug("notifyActivityResult : purchaseInfoJson="
								+ purchaseInfoJson.toString());
						Logger.debug("notifyActivityResult : signature="
								+ signature);

					} catch (JSONException e) {
						Logger.error("GooglePayManager",
								"notifyActivityResult parse json failed.");
						Logger.logException(e);

						notifyPayFailed();
						return;
					}

					if (obj instanceof Integer) {

						if (((Integer) obj).intValue() == BILLING_RESPONSE_RESULT_OK) {

							// notifyPaySuccess is sent straight after server verification starts;
							// it does not wait for onUpdateOrderSuccess.
							verifyPurchase(
									(String) data.getExtras().get(
											INAPP_PURCHASE_DATA), signature ,false);
							
							// The order id is taken back from developerPayload, the same value
							// that requestGooglePay passed to getBuyIntent.
							final String orderId = purchaseInfoJson
									.optString("developerPayload");
							final String productId = purchaseInfoJson
									.optString("productId");
							notifyPaySuccess(orderId, productId);

							SyvimexController
									.getInstance()
									.trackManager
									.trackEvent(
											new TrackManager.TrackEvent("FINISH_ORDER")
													.put("orderId", orderId)
													.put("productId", productId));
						} else {
							if (((Integer) obj).intValue() == BILLING_RESPONSE_RESULT_USER_CANCELED) {
								notifyCancelPay();
							} else {
								Logger.error("GooglePayManager",
										"GoogleService returns "
												+ obj);
								notifyPayFailed();
							}
						}

					} else {
						Logger.error("GooglePayManager",
								"onActivityResult returns unknown result.");
						notifyPayFailed();
					}
				} else {
					Logger.error("GooglePayManager",
							"onActivityResult returns null Intent.");
					notifyPayFailed();
				}

			} else {
				// Every result code other than OK is reported as a cancel; only the logging
				// differs when the code is not RESULT_CANCELED.
				if (resultCode == Activity.RESULT_CANCELED) {
					notifyCancelPay();
				} else {
					Logger.error("GooglePayManager",
							"onActivityResult response Code : " + resultCode);
					notifyCancelPay();
				}
			}
		}
	}
	

}
