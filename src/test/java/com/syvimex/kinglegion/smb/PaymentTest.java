/*
 * Tests the PayForBuy flow from the engine message to the outcome a registered PaymentHandler
 * hears. Each test launches Main, optionally logs in through the login stage, and sets up the
 * billing service: sellWith gives it a buy screen and hold puts a purchase on record. The order
 * requests are checked through Launch.lastRecord, the events through Adjust.tracked and
 * Robolectric's log. Billing state and tracked events are static, so @Before empties them before
 * every test.
 */
package com.syvimex.kinglegion.smb;

import static com.syvimex.kinglegion.smb.Launch.lastRecord;
import static com.syvimex.kinglegion.smb.Launch.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.EditText;

import com.adjust.sdk.Adjust;
import com.android.vending.billing.IInAppBillingService;
import com.syvimex.R;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.event.PaymentEvent;
import com.syvimex.event.handler.PaymentHandler;
import com.syvimex.ui.origin.OriginalLoginActivity;
import com.syvimex.ui.origin.RegisterRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * The create_order request built from this message has amount "4.99" for 499 and game_extra
	 * "1|G77", where 1 is the logged-in user's id.
	 */
	private static final String PAY = "Third::PayForBuy|499|Gold pack|1|G77|bob|s1|3";
	/**
	 * Outcomes in the order the handler heard them, compared as their toString.
	 */
	private final List<String> outcome = new ArrayList<String>();
	private Main main;

	@Before
	public void start() {
		IInAppBillingService.Stub.reset();
		Adjust.tracked.clear();
	}

	/** The SDK's outcome for the next payment, as a handler the app registers sees it. */
	private void watch() {
		// Registered after login, so it hears only the payment's outcome.
		SyvimexPlatform.getInstance().registerEventHandler(new PaymentHandler() {
			protected void onPaymentSuccess(PaymentEvent event) {
				outcome.add("success " + event.getOrderId() + " " + event.getProductId());
			}

			protected void onUserCancel() {
				outcome.add("cancel");
			}

			protected void onPaymentFailed() {
				outcome.add("failed");
			}

			protected void onUserTokenUnavailable() {
				outcome.add("token unavailable");
			}

			protected void onServerError() {
				outcome.add("server error");
			}
		});
	}

	/** Registers an account on the server and logs in through the game's login screen. */
	private void login() {
		// The success callback does nothing; the settle() that follows waits for the register
		// request to finish.
		new RegisterRequest("bobby1", "secret1", null) {
			protected void onRegisterSuccess(String username, String password) {
			}
		}.connect();
		Launch.settle();
		main.OnCppToJavaMsg("Third::login");
		Launch.settle();
		OriginalLoginActivity screen = Launch.screen(OriginalLoginActivity.class);
		((EditText) screen.findViewById(R.id.login_username_edittext)).setText("bobby1");
		((EditText) screen.findViewById(R.id.login_password_edittext)).setText("secret1");
		screen.findViewById(R.id.login_login_btn).performClick();
		Launch.settle();
	}

	/** The store's buy screen: the stand-in sells with it when the test says so. */
	private PendingIntent sell() {
		// The buy screen the app should start; it is compared by its IntentSender.
		PendingIntent buy = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE);
		// Without this call the store offers no buy screen and the payment fails.
		IInAppBillingService.Stub.sellWith(buy);
		return buy;
	}

	/** What Google Play returns for a paid order, held by the store until consumed. */
	private static String purchase(String orderId) throws Exception {
		// developerPayload carries the game's order id; the purchase token and signature are built
		// from it, so "1" gives "token-1" and "sig-1".
		String data = new JSONObject().put("orderId", "GPA.77").put("packageName", "com.syvimex.kinglegion.smb")
				.put("productId", "com.syvimex.kinglegion.gold3").put("purchaseState", 0)
				.put("developerPayload", orderId).put("purchaseToken", "token-" + orderId).toString();
		IInAppBillingService.Stub.hold(data, "sig-" + orderId);
		return data;
	}

	private static List<String> held() throws Exception {
		// Asks for in-app purchases with API version 3 and no continuation token, and returns the
		// purchase data still held.
		return IInAppBillingService.Stub.asInterface(null).getPurchases(3, "com.syvimex.kinglegion.smb", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}

	@Test
	public void unpaidStoreFailsThePayment() {
		main = Launch.launch();
		login();
		watch();
		main.OnCppToJavaMsg(PAY);
		Launch.settle();
		// The order is created even though the store will not sell.
		String order = lastRecord("/api/pay/create_order");
		assertTrue(order, order.contains("\"user_id\":\"1\"") && order.contains("\"product_id\":\"com.syvimex.kinglegion.gold3\"")
				&& order.contains("\"amount\":\"4.99\"") && order.contains("\"game_extra\":\"1|G77\""));
		assertEquals("[failed]", outcome.toString());
		// The buy screen is never started.
		assertEquals(null, shadowOf(main).getLastIntentSenderRequest());
	}

	@Test
	public void notLoggedInTokenUnavailable() {
		main = Launch.launch();
		watch();
		main.OnCppToJavaMsg(PAY);
		Launch.settle();
		// Without a login the order carries user id -1 and the handler hears that the token is
		// unavailable.
		assertTrue(lastRecord("/api/pay/create_order").contains("\"user_id\":\"-1\""));
		assertEquals("[token unavailable]", outcome.toString());
	}

	@Test
	public void paidOrderIsVerifiedConsumedAndSucceeds() throws Exception {
		main = Launch.launch();
		login();
		PendingIntent buy = sell();
		watch();
		main.OnCppToJavaMsg(PAY);
		Launch.settle();
		ShadowActivity.IntentSenderRequest started = shadowOf(main).getLastIntentSenderRequest();
		assertEquals(buy.getIntentSender(), started.intentSender);
		// The buy screen is started with request code 777, and no outcome is reported until its
		// result comes back.
		assertEquals(777, started.requestCode);
		assertTrue(outcome.isEmpty());

		String data = purchase("1");
		// Returns the result as the store would: response code 0, the purchase data and its
		// signature.
		main.onActivityResult(777, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
				.putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "sig-1"));
		Launch.settle();
		assertEquals("[success 1 com.syvimex.kinglegion.gold3]", outcome.toString());
		String update = lastRecord("/api/pay/update_order");
		// The server's update_order carries the order id and the store's signature.
		assertTrue(update, update.contains("\"syvimex_order_id\":\"1\"") && update.contains("\"platform_signature\":\"sig-1\""));
		// Consuming the purchase empties the held list.
		assertTrue(held().isEmpty());
		// Both tracked events must mention orderId=1.
		assertTrue(Adjust.tracked.toString(), tracked("event 3s34o4 ").contains("orderId=1"));
		assertTrue(tracked("event fy7oza ").contains("orderId=1"));
		assertTrue(logged("Cannot find Adjust tag by Name : VERIFIED_ORDER"));
	}

	@Test
	public void userCancelsInTheStore() {
		main = Launch.launch();
		login();
		sell();
		watch();
		main.OnCppToJavaMsg(PAY);
		Launch.settle();
		// A cancelled result with no data reports cancel and sends no update_order.
		main.onActivityResult(777, Activity.RESULT_CANCELED, null);
		Launch.settle();
		assertEquals("[cancel]", outcome.toString());
		assertEquals("", lastRecord("/api/pay/update_order"));
	}

	@Test
	public void purchaseHeldAtStartIsVerifiedAndConsumedSilently() throws Exception {
		main = Launch.launch();
		login();
		sell();
		main.OnCppToJavaMsg(PAY);
		Launch.settle();
		// paid in the store, but the game ended before the result came back
		purchase("1");
		// The purchase is held while Main ends, and `seen` is emptied so the check below sees only
		// the new start.
		main.finish();
		Launch.settle();
		Launch.seen.clear();

		// A fresh Main built without launch(), so the server and its records are kept; on start it
		// finds the held purchase and verifies and consumes it.
		Robolectric.buildActivity(Main.class).setup();
		Launch.settle();
		String update = lastRecord("/api/pay/update_order");
		assertTrue(update, update.contains("\"syvimex_order_id\":\"1\"") && update.contains("\"platform_signature\":\"sig-1\""));
		assertTrue(held().isEmpty());
		assertTrue(logged("Cannot find Adjust tag by Name : VERIFIED_ORDER"));
		// The held purchase is handled without any "Processing payment" text reaching the screen.
		assertTrue(Launch.seen.toString(), !Launch.seen.toString().contains("Processing payment"));
	}

	private static String tracked(String prefix) {
		// The first tracked entry with the prefix, or "" if there is none.
		for (String entry : Adjust.tracked) {
			if (entry.startsWith(prefix)) return entry;
		}
		return "";
	}
}
