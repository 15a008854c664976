/*
 * Tests the login stage (OriginalLoginActivity) end to end. Each test launches Main through
 * Launch, sends engine messages, types into and clicks the stage's views, and checks the toasts,
 * the server's records and what the game received. `base` is the number of game messages present
 * right after launch, so messages() returns only the ones this test caused. The send and click
 * helpers call Launch.settle(), so each step's requests and screens are finished before the next
 * assert. Accounts are created with a direct register request, apart from the login stage.
 */
package com.syvimex.kinglegion.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syvimex.R;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.UserInfoManager;
import com.syvimex.engine.thirdplatform.CppSupport;
import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.entity.User;
import com.syvimex.event.Handle;
import com.syvimex.event.UserRegisterEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.network.BaseRequest;
import com.syvimex.network.Response;
import com.syvimex.ui.origin.OriginalLoginActivity;
import com.syvimex.utils.SyvimexString;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.internal.DoNotInstrument;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set by start(); every send() goes to this Main.
	 */
	private Main main;
	/**
	 * Index into Cocos2dxActivity.messages where this test's messages begin.
	 */
	private int base;

	@Test
	public void accountLoginChecksFieldsAndReportsTheGameServersYes() {
		// Creates the account on the server before the stage opens and keeps the id the server
		// gave it.
		String id = start("alice01", "secret1");
		send("Third::login");
		// The blank name, the name with an underscore and the blank password are each rejected
		// before any request, so no login request is recorded.
		form("", "secret1", R.id.login_login_btn);
		assertError(SyvimexString.username_blank, R.id.login_username_alert);
		form("al_01", "secret1", R.id.login_login_btn);
		assertError(SyvimexString.username_format_incorrect, R.id.login_username_alert);
		form("alice01", " ", R.id.login_login_btn);
		assertError(SyvimexString.password_blank, R.id.login_password_alert);
		assertFalse(recorded("/api/usercenter/login "));

		// A wrong password fails at the server: a toast is shown, the stage stays open and the
		// game hears nothing.
		form("alice01", "wrong99", R.id.login_login_btn);
		assertEquals(SyvimexString.network_login_password_incorrect, lastToast());
		assertNotNull(screen());
		assertTrue(messages().isEmpty());

		// A good login closes the stage and saves the name, password, id and the session's token.
		form("alice01", "secret1", R.id.login_login_btn);
		assertNull(screen());
		UserInfoManager saved = SyvimexController.getInstance().userInfoManager;
		assertEquals("alice01 secret1 " + id, saved.getUsername() + " " + saved.getPassword() + " " + saved.getUserId());
		assertEquals(SyvimexController.getInstance().userSession.loginToken, saved.getLoginToken());
		// The game server's auth.php request carries the same user id and token.
		assertTrue(recorded("/auth.php {", "\"user_id\":\"" + id + "\"", "\"login_token\":\"" + saved.getLoginToken() + "\""));
		// The answer has an empty last field after the user id.
		assertEquals(list("Third::cbLogin|YES|" + id + "|"), messages());
	}

	@Test
	public void registerShowsTheAccountAndLogsInNow() {
		start("taken01", "secret1");
		// Hears every UserRegisterEvent, so the test can count registrations.
		RegisterEvents registered = new RegisterEvents();
		SyvimexController.getInstance().eventManager.registerHandler(registered);
		send("Third::login");
		click(R.id.login_to_register_btn);
		type(R.id.register_email_edittext, "bob@mail");
		// "bob@mail" fails the e-mail format check before any register request.
		form(R.id.register_username_edittext, "bob0001", R.id.register_password_edittext, "secret2", R.id.register_register_btn);
		assertError(SyvimexString.email_format_incorrect, R.id.register_email_alert);
		type(R.id.register_email_edittext, "bob-b+1@my-mail.example");
		// The server refuses a taken name; a toast shows and no register event is raised.
		form(R.id.register_username_edittext, "taken01", R.id.register_password_edittext, "secret2", R.id.register_register_btn);
		assertEquals(SyvimexString.network_register_username_exists, lastToast());
		assertTrue(registered.users.isEmpty());

		// A successful register raises exactly one event, and the success message shows the name,
		// password and e-mail.
		form(R.id.register_username_edittext, "bob0001", R.id.register_password_edittext, "secret2", R.id.register_register_btn);
		assertEquals(1, registered.users.size());
		assertEquals("bob0001", registered.users.get(0).getDisplayName());
		String shown = Launch.texts(find(R.id.registersuccess_message));
		assertTrue(shown, shown.contains("bob0001") && shown.contains("secret2") && shown.contains("bob-b+1@my-mail.example"));
		// "Log in now" logs in without going back to the form. bob0001 is the second account on
		// the reset server, and the test expects id 2.
		click(R.id.registersuccess_loginnow_btn);
		assertNull(screen());
		assertEquals(list("Third::cbLogin|YES|2|"), messages());
	}

	/** Not instrumented: Robolectric's copies of an instrumented method would carry its @Handle twice. */
	@DoNotInstrument
	static class RegisterEvents implements EventHandler {
		/**
		 * Vector synchronizes each add and read.
		 */
		final List<User> users = new Vector<User>();

		@Handle(UserRegisterEvent.class)
		void on(UserRegisterEvent event) {
			users.add(event.getUser());
		}
	}

	@Test
	public void bindEmailAndRestorePasswordReturnToTheLoginStage() {
		start("carol01", "secret3");
		send("Third::login");
		click(R.id.login_to_bindemail_btn);
		type(R.id.bindemail_email_edittext, "carol@mail.example");
		// Binding an e-mail checks the password at the server first; a wrong one gives the same
		// toast as a failed login.
		form(R.id.bindemail_username_edittext, "carol01", R.id.bindemail_password_edittext, "wrong99", R.id.bindemail_sure_btn);
		assertEquals(SyvimexString.network_login_password_incorrect, lastToast());
		form(R.id.bindemail_username_edittext, "carol01", R.id.bindemail_password_edittext, "secret3", R.id.bindemail_sure_btn);
		// The bind success message shows only the e-mail, in brackets.
		assertEquals("[carol@mail.example] ", Launch.texts(find(R.id.bindemailsuccess_message)));
		click(R.id.bindemailsuccess_sure_btn);
		assertNotNull(find(R.id.login_login_btn));

		click(R.id.login_to_restorepassword_btn);
		// The restore stage has no password field: 0 and null skip typing one, and the e-mail goes
		// into the username field.
		form(R.id.restorepassword_username_edittext, "nobody@mail.example", 0, null, R.id.restorepassword_sure_btn);
		assertEquals(SyvimexString.network_email_not_exists, lastToast());
		form(R.id.restorepassword_username_edittext, "carol@mail.example", 0, null, R.id.restorepassword_sure_btn);
		assertEquals("[carol@mail.example] ", Launch.texts(find(R.id.restorepasswordsuccess_message)));
		click(R.id.restorepasswordsuccess_sure_btn);
		assertNotNull(find(R.id.login_login_btn));
		// Restoring a password sends password_reset, and the game receives nothing from these
		// stages.
		assertTrue(recorded("/api/usercenter/password_reset {") && messages().isEmpty());
	}

	@Test
	public void closeOrBackOnTheLoginStageAnswersNo() {
		// No name, so no account is made and the test starts with an empty server.
		start(null, null);
		send("Third::login");
		// Closing the stage answers the game with NO, with empty id and extra fields.
		click(R.id.login_close_btn);
		assertNull(screen());
		send("Third::login");
		// onBackPressed is called directly, not through a click, so settle() has to be called by
		// hand.
		screen().onBackPressed();
		Launch.settle();
		assertNull(screen());
		assertEquals(list("Third::cbLogin|NO||", "Third::cbLogin|NO||"), messages());
	}

	@Test
	public void facebookIconLogsInWithTheFacebookUser() {
		start(null, null);
		send("Third::login");
		((ViewGroup) find(R.id.login_tplogin_layout)).getChildAt(0).performClick();
		// The first icon in the third-party row was clicked; settle() waits for the logintp
		// request and its answer.
		Launch.settle();
		assertNull(screen());
		assertTrue(recorded("/api/usercenter/logintp {"));
		// The fourth field carries the Facebook user id from com.facebook.Session.
		assertEquals(list("Third::cbLogin|YES|1|" + com.facebook.Session.USER_ID), messages());
	}

	@Test
	public void secondLoginUsesTheSavedTokenAndItsSwitchButtonShowsTheForm() {
		String id = login("dave001", "secret4");
		// a switch back to the same user is no logout: the switch handler hears only the login
		send("Third::switchAccount");
		// Logging in again as the same user through the switch form answers YES a second time.
		form("dave001", "secret4", R.id.login_login_btn);
		// The third login uses the saved token without opening the form, so login_with_token is
		// recorded and the game gets a third YES.
		send("Third::login");
		assertNull(screen());
		assertTrue(recorded("/api/usercenter/login_with_token {"));
		assertEquals(list("Third::cbLogin|YES|" + id + "|", "Third::cbLogin|YES|" + id + "|", "Third::cbLogin|YES|" + id + "|"), messages());

		// Holding this lock keeps the token login open while the loading screen is shown.
		synchronized (Launch.server) { // the server holds the token login until the switch button was pressed
			send("Third::login");
			// While the token login waits, the loading screen is shown instead of the form.
			assertNull(find(R.id.login_login_btn));
			click(R.id.syvimex_loginloading_switch_btn);
			// The switch button opens the form already filled in with the saved name.
			assertEquals("dave001", ((EditText) find(R.id.login_username_edittext)).getText().toString());
		}
		// With the lock released the held token login finishes, but the stage stays open and the
		// game still has only the three earlier answers.
		Launch.settle();
		assertNotNull(screen());
		assertEquals(3, messages().size());
	}

	@Test
	public void logoutAfterLoginClearsTheTokenAndWithoutLoginGivesNothing() {
		login("erin001", "secret5");
		send("Third::switchAccount"); // a cancelled switch leaves no second logout handler behind
		click(R.id.login_close_btn);
		// The first logout after a login empties the saved token.
		send("Third::loginOut");
		assertEquals("", SyvimexController.getInstance().userInfoManager.getLoginToken());
		send("Third::loginOut");
		// The second logout, with no one logged in, adds nothing, so the count stays at three.
		assertEquals("Third::OnLogout", messages().get(2));
		assertEquals(3, messages().size());
	}

	@Test
	public void switchAccountOpensTheFilledFormAndLogsOutTheOldUser() {
		login("fred001", "secret6");
		String other = account("gina001", "secret7");
		send("Third::switchAccount");
		// The switch form is filled with the old user's name and password and makes no token
		// login.
		assertEquals("fred001", ((EditText) find(R.id.login_username_edittext)).getText().toString());
		assertEquals("secret6", ((EditText) find(R.id.login_password_edittext)).getText().toString());
		assertFalse(recorded("/api/usercenter/login_with_token"));
		form("gina001", "secret7", R.id.login_login_btn);
		assertNull(screen());
		// Skips the first login's answer; the old user is logged out before the new user's YES.
		assertEquals(list("Third::OnLogout", "Third::cbLogin|YES|" + other + "|"), messages().subList(1, 3));
	}

	@Test
	public void cppSupportRunsTheFlowsWithoutHandlers() {
		String id = start("hank001", "secret8");
		// Uses CppSupport directly instead of engine messages; with no handlers registered, the
		// game must receive nothing.
		CppSupport cpp = new CppSupport();
		cpp.requestLogin(main);
		Launch.settle();
		form("hank001", "secret8", R.id.login_login_btn);
		// The session now holds the user who logged in through the form.
		assertEquals(id, SyvimexController.getInstance().userSession.currentUser.getUserId());
		cpp.requestSwitchUser(main);
		Launch.settle();
		click(R.id.login_close_btn);
		// The switch form was closed, so the logout ends the session and empties the token.
		cpp.requestLogout();
		Launch.settle();
		assertNull(screen());
		assertNull(SyvimexController.getInstance().userSession.currentUser);
		assertEquals("", SyvimexController.getInstance().userInfoManager.getLoginToken());
		assertTrue(messages().isEmpty());
	}

	/** Launches Main and makes an account at the server when a name is given; returns its id. */
	private String start(String name, String password) {
		// base is counted after the launch, so messages caused by the launch are excluded from
		// messages().
		main = Launch.launch();
		base = messages().size();
		// Returns null when no name is given.
		return name == null ? null : account(name, password);
	}

	/** Launches, makes an account and logs it in through the login stage; returns its id. */
	private String login(String name, String password) {
		String id = start(name, password);
		send("Third::login");
		form(name, password, R.id.login_login_btn);
		assertEquals("Third::cbLogin|YES|" + id + "|", messages().get(0));
		return id;
	}

	/** Registers an account by a request to the server, as the register stage does. */
	private static String account(String name, String password) {
		// The response runs on another thread: it writes the id into the array and opens the
		// latch.
		final String[] id = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		BaseRequest request = new BaseRequest();
		// With no progress dialog, this request leaves no dialog in Launch.seen.
		request.enableProgressDialog(false);
		request.setRequestAddress(TrackerConfig.buildUrl("user") + "/api/usercenter/register");
		request.addParam("username", name).addParam("password", password).setResponse(new Response() {
			@Override
			public void onResponse(Result result) {
				id[0] = result.getData().optString("user_id");
				done.countDown();
			}
		});
		request.connect();
		try {
			// Waits up to 10 s. If the server never answers, id[0] is still null and null is
			// returned.
			done.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		return id[0];
	}

	private void send(String message) {
		main.OnCppToJavaMsg(message);
		Launch.settle();
	}

	private void form(String name, String password, int button) {
		form(R.id.login_username_edittext, name, R.id.login_password_edittext, password, button);
	}

	private void form(int nameField, String name, int passwordField, String password, int button) {
		type(nameField, name);
		// A null password leaves the password field untouched.
		if (password != null) type(passwordField, password);
		click(button);
	}

	private static void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	private static void click(int id) {
		// Settles after each click so the request it starts, and its answer, are done.
		find(id).performClick();
		Launch.settle();
	}

	private static OriginalLoginActivity screen() {
		return Launch.screen(OriginalLoginActivity.class);
	}

	private static View find(int id) {
		// Looks in the front login stage; if no stage is open, screen() is null and this throws.
		return screen().findViewById(id);
	}

	private static void assertError(String toast, int alert) {
		assertEquals(toast, lastToast());
		assertEquals(View.VISIBLE, find(alert).getVisibility());
		// Hiding the alert again means a later check can only pass if the alert is shown anew.
		find(alert).setVisibility(View.GONE);
	}

	private static String lastToast() {
		// Reads the newest "toast: " line and returns it without its 7-character prefix, or null
		// if no toast was shown.
		for (int i = Launch.seen.size() - 1; i >= 0; i--) {
			if (Launch.seen.get(i).startsWith("toast: ")) return Launch.seen.get(i).substring(7);
		}
		return null;
	}

	/** Whether the server recorded a request starting with the prefix and holding the parts. */
	private static boolean recorded(String prefix, String... parts) {
		// Locks the records list while walking it. The labelled continue skips a record as soon as
		// one part is missing.
		synchronized (Launch.server.records) {
			next: for (String record : Launch.server.records) {
				if (!record.startsWith(prefix)) continue;
				for (String part : parts) {
					if (!record.contains(part)) continue next;
				}
				return true;
			}
		}
		return false;
	}

	/** What the game received since the start. */
	private List<String> messages() {
		synchronized (Cocos2dxActivity.messages) {
			// Copies under the lock so that messages arriving later do not change the returned
			// list.
			return new ArrayList<String>(Cocos2dxActivity.messages.subList(base, Cocos2dxActivity.messages.size()));
		}
	}

	private static List<String> list(String... items) {
		// Arrays.asList equals any list with the same elements in the same order, such as
		// messages().
		return java.util.Arrays.asList(items);
	}
}
