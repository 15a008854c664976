/*
 * Runs the SDK's requests against the server Launch starts, checking both the bodies it recorded,
 * through lastRecord, and the callbacks each request fires. Each test launches Main first, and
 * Launch.settle() follows every request before its outcome is asserted.
 */
package com.syvimex.kinglegion.smb;

import static com.syvimex.kinglegion.smb.Launch.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvimex.engine.CheckVersionRequest;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.network.BaseRequest;
import com.syvimex.network.LoginRequest;
import com.syvimex.network.NetworkCode;
import com.syvimex.ui.origin.BindEmailRequest;
import com.syvimex.ui.origin.RegisterRequest;
import com.syvimex.ui.widget.PasswordToggle;

import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The replacement server as the app's requests use it. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	@Test
	public void startReportsOpenAndIsTheLatestVersionSoInitSucceeds() {
		Launch.launch();
		// Launching alone sends the open report with action 2 and an update check with version
		// code 1; the app being current, no update dialog appears.
		assertTrue(lastRecord("/api/pingback/open").contains("\"action\":\"2\""));
		assertTrue(lastRecord("/api/server/check_update").contains("\"version_code\":\"1\""));
		assertFalse(Launch.seen.toString().contains("检查更新"));

		List<Integer> results = new Vector<Integer>();
		// The Vector is synchronized, so the callback may add from whatever thread answers.
		SyvimexPlatform.getInstance().callback = results::add;
		new CheckVersionRequest(SyvimexPlatform.getInstance()).connect();
		Launch.settle();
		// A check answered with no newer version reports SUCCESS exactly once.
		assertEquals(List.of(SyvimexPlatform.PlatformInitCompleteCallback.SUCCESS), results);
	}

	@Test
	public void passwordArrivesPlainOnRegisterAndHashedOnLoginAndBind() {
		Launch.launch();
		List<String> outcomes = new Vector<String>();
		new RegisterRequest("rita", "secret1", null) {
			@Override
			protected void onRegisterSuccess(String username, String password) {
				outcomes.add("registered");
			}
		}.connect();
		Launch.settle();
		new LoginRequest("rita", "secret1") {
			@Override
			protected void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken) {
				outcomes.add("logged in " + userId);
			}

			@Override
			protected void onLoginFailed(String message) {
				outcomes.add(message);
			}
		}.connect();
		Launch.settle();
		new BindEmailRequest("rita", "secret1", "rita@mail.example") {
			@Override
			protected void onSuccess(String email) {
				outcomes.add("bound " + email);
			}

			@Override
			protected void onFailure(String message) {
				outcomes.add(message);
			}
		}.connect();
		Launch.settle();

		// The server gives the logged-in account the id 1; a failure would put its message in
		// place of an outcome.
		assertEquals(List.of("registered", "logged in 1", "bound rita@mail.example"), outcomes);
		// Register sends the password as typed; login and bind send its MD5 from PasswordToggle.
		String hashed = "\"password\":\"" + PasswordToggle.md5("secret1") + "\"";
		assertTrue(lastRecord("/api/usercenter/register").contains("\"password\":\"secret1\""));
		assertTrue(lastRecord("/api/usercenter/login").contains(hashed));
		assertTrue(lastRecord("/api/usercenter/bind_email").contains(hashed));
	}

	@Test
	public void answersOtherThanOkFreeTheirConnectionForTheNextRequest() {
		Launch.launch();
		List<Integer> codes = new Vector<Integer>();
		// Three rounds to a path the server lacks: each still receives its own
		// UNKNOWN_SERVER_ERROR, showing no failed answer holds the connection the next round
		// needs.
		for (int i = 0; i < 3; i++) {
			BaseRequest request = new BaseRequest();
			request.enableProgressDialog(false);
			request.setRequestAddress(TrackerConfig.buildUrl("server") + "/missing");
			request.setResponse(result -> codes.add(result.getCode()));
			request.connect();
			Launch.settle();
		}
		assertEquals(List.of(NetworkCode.UNKNOWN_SERVER_ERROR, NetworkCode.UNKNOWN_SERVER_ERROR, NetworkCode.UNKNOWN_SERVER_ERROR), codes);
	}
}
