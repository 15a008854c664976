/*
 * Covers the app's start-up work: the version check and its dialogs, the update download through
 * DownloadService, the install referrer, Adjust tracking, action and crash reports, the authorize
 * screen, and the teardown when Main is destroyed. Tests launch Main through Launch, run
 * Robolectric's main looper where work is delayed, and read what reached the server with
 * lastRecord and what reached Adjust from Adjust.tracked. The helpers click the alert on screen
 * and launch with a chosen latest version.
 */
package com.syvimex.kinglegion.smb;

import static com.syvimex.kinglegion.smb.Launch.lastRecord;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.syvimex.engine.CheckVersionRequest;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.Handle;
import com.syvimex.event.exevent.AuthorizeEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.service.DownloadService;
import com.syvimex.ui.authorize.AuthorizeActivity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Start-up jobs (version check, start report, referrer, tracking) and the SDK's services. */
@RunWith(RobolectricTestRunner.class)
public class StartupServicesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The alert dialog on screen, its button clicked as the user would (0: the back key). */
	private static String click(int button) {
		// Acts on the first alert still showing; dialogs already dismissed stay in the shown list
		// and are skipped.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				// Read before clicking, since the click closes the dialog.
				String texts = Launch.texts(dialog.getWindow().getDecorView());
				if (button == 0) dialog.onBackPressed();
				else ((AlertDialog) dialog).getButton(button).performClick();
				Launch.settle();
				return texts;
			}
		}
		// With no alert showing, the caller's startsWith check fails with a NullPointerException.
		return null;
	}

	private static Main launchWithLatest(String versionCode) {
		// Only the launch sees the latest property; finally clears it even when the launch throws,
		// so later tests launch without it.
		System.setProperty("latest", versionCode);
		try {
			Main main = Launch.launch();
			// OPEN is tracked two seconds after init, while the SDK runs (Main's destroy ends the process on a device)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			return main;
		} finally {
			System.clearProperty("latest");
		}
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndOpensTheInstaller() throws Exception {
		// With 2 newer than the app's version code 1, the update dialog appears; declining it
		// closes Main.
		launchWithLatest("2");
		assertTrue(click(DialogInterface.BUTTON_NEGATIVE).startsWith("[检查更新] [检查到新版本,现在进行更新吗?]"));
		assertTrue(Launch.seen.contains("screen closed: Main"));
		launchWithLatest("2");
		// The back key on the dialog closes Main as well.
		click(0);
		assertTrue(Launch.seen.contains("screen closed: Main"));

		launchWithLatest("2");
		// Accepting starts DownloadService, which saves the file, closes Main and opens the
		// installer on it.
		click(DialogInterface.BUTTON_POSITIVE);
		File file = new File(Environment.getExternalStorageDirectory(), "Download/app-2.0.apk");
		assertEquals(300 * 1024, file.length());
		String seen = Launch.seen.toString();
		assertTrue(seen, seen.contains("service started: com.syvimex.service.DownloadService"));
		assertTrue(seen, seen.contains("screen closed: Main"));
		assertTrue(seen, seen.contains("intent: android.intent.action.VIEW file://" + file.getAbsolutePath()));
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String notice = Launch.texts(shadowOf(notices).getNotification(777).contentView.apply(app, null));
		// The notice with id 777 shows the file name and its size: 300 * 1024 = 307200 bytes,
		// divided by 1048576, is 0.29MB.
		assertTrue(notice, notice.contains("app-2.0.apk") && notice.contains("MB / 0.29MB"));
	}

	@Test
	public void failedCheckShowsFailureDialogWhoseButtonOrBackClosesMain() {
		// 0 stands for the back key in click; both answers to the failure dialog must close Main.
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, 0}) {
			Launch.launch();
			// Stopping the server makes the check that follows fail.
			Launch.server.stop();
			new CheckVersionRequest(SyvimexPlatform.getInstance()).connect();
			Launch.settle();
			assertTrue(click(button).startsWith("[检查更新] [检查更新失败.]"));
			assertTrue(Launch.seen.contains("screen closed: Main"));
		}
	}

	@Test
	public void downloadThatBreaksOffOrHasNoAddressInstallsNothing() throws Exception {
		Launch.launch();
		// a download whose connection ends partway: of a chunk of 1024 bytes 7 come
		try (ServerSocket updates = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = updates.accept()) {
					client.getInputStream().read(new byte[4096]);
					// The chunk header 400 is hex for 1024 bytes, but only the 7 bytes of partial
					// follow before the socket closes.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npartial".getBytes());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			app.startService(new Intent(app, DownloadService.class).putExtra("download_url", "http://localhost:" + updates.getLocalPort() + "/app-2.0.apk"));
			Launch.settle();
		}
		assertTrue(Launch.seen.contains("service started: com.syvimex.service.DownloadService"));
		assertFalse(Launch.seen.toString(), Launch.seen.toString().contains("intent: android.intent.action.VIEW"));
		// Android restarts the killed service without its intent
		DownloadService restarted = Robolectric.buildService(DownloadService.class, null).create().get();
		restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}

	@Test
	public void referrerIsSavedBeforeInitSentWithTheStartAndSentAsEventWhileRunning() {
		// Released first so the referrer arrives before init; Adjust.tracked is static, so it is
		// cleared and only this test's entries count.
		SyvimexPlatform.release();
		Adjust.tracked.clear();
		SharedPreferences saved = app.getSharedPreferences("SyvimexReferrer", 0);
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dads"));
		shadowOf(Looper.getMainLooper()).idle();
		// The escaped %3D is decoded to = before saving.
		assertEquals("utm_source=ads", saved.getString("Referrer", null));

		Launch.launch();
		assertTrue(lastRecord("/api/pingback/open").contains("\"android_referrer\":\"utm_source=ads\""));
		// Once sent with the open report, the saved referrer is removed.
		assertFalse(saved.contains("Referrer"));

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dmail"));
		Launch.settle();
		String event = lastRecord("/api/pingback/event");
		assertTrue(event, event.contains("\"event\":\"install_referrer\"") && event.contains("\"referrer\":\"utm_source=mail\""));
		// Adjust's receiver gets each referrer raw, still escaped.
		assertEquals(List.of("referrer utm_source%3Dads", "referrer utm_source%3Dmail"), Adjust.tracked);
		// an escape that breaks off is sent as it came
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=50%"));
		Launch.settle();
		assertTrue(lastRecord("/api/pingback/event").contains("\"referrer\":\"utm_source=50%\""));
	}

	@Test
	public void openEventReachesAdjustWithItsTag() {
		Adjust.tracked.clear();
		Launch.launch();
		// Nothing reaches Adjust at launch; the open event waits for the looper to run two seconds
		// of delayed work, and carries empty parameters.
		assertEquals(List.of(), Adjust.tracked);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(List.of("event tm75un {}"), Adjust.tracked);
	}

	@Test
	public void actionInfoAndExceptionsReachTheServer() throws Exception {
		Launch.launch();
		// Action info goes to /api/pingback/action and a handled exception to /api/pingback/event.
		SyvimexPlatform.getInstance().sendActionInfo("battle", "won", Map.of("stage", "3"));
		SyvimexPlatform.getInstance().getExceptionManager().notifyException(new IllegalStateException("noticed"));
		Launch.settle();
		String action = lastRecord("/api/pingback/action");
		assertTrue(action, action.contains("\"category\":\"battle\"") && action.contains("\"action\":\"won\"") && action.contains("stage"));
		assertTrue(lastRecord("/api/pingback/event").contains("IllegalStateException: noticed"));

		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new Vector<Throwable>();
		// Installed before the auto catch is enabled; the assertions show the crash is both
		// reported and passed to this handler, and finally restores the original for other tests.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		try {
			SyvimexPlatform.getInstance().getExceptionManager().enableAutoCatchException();
			Thread thread = new Thread(() -> {
				throw new IllegalArgumentException("uncaught");
			});
			thread.start();
			// join waits for the thread to die, so its uncaught handlers have already run.
			thread.join();
			Launch.settle();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
		assertTrue(lastRecord("/api/pingback/event").contains("IllegalArgumentException: uncaught"));
		assertEquals("uncaught", handedOn.get(0).getMessage());
	}

	@Test
	public void authorizeScreenReportsTokenErrorAndBackToRegisteredHandler() {
		Main main = Launch.launch();
		AuthorizeEvents handler = new AuthorizeEvents();
		SyvimexPlatform.getInstance().registerEventHandler(handler);
		// Four rounds, one per outcome: token, load error, back key, and back key after
		// unregistering, which must give no event.
		for (int i = 0; i < 4; i++) {
			if (i == 3) SyvimexPlatform.getInstance().unRegisterEventHandler(handler);
			main.startActivity(new Intent(main, AuthorizeActivity.class).putExtra("PlatformName", "Web")
					.putExtra("AuthorizeURL", "http://login.game.example/oauth?i=" + i));
			Launch.settle();
			AuthorizeActivity screen = Launch.screen(AuthorizeActivity.class);
			// The WebView sits inside the first child of the content view.
			WebView web = (WebView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
			assertEquals("http://login.game.example/oauth?i=" + i, shadowOf(web).getLastLoadedUrl());
			if (i == 0) {
				// An ordinary address loads in the same WebView; the fbconnect success redirect
				// ends the round with the access token.
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://login.game.example/next");
				assertEquals("http://login.game.example/next", shadowOf(web).getLastLoadedUrl());
				shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success#access_token=tok9&expires_in=60&state=s1");
			} else if (i == 1) {
				// A load error ends the round with type 1 and no token.
				shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://login.game.example/oauth");
			} else {
				screen.onBackPressed();
			}
		}
		Launch.settle();
		assertNull(Launch.screen(AuthorizeActivity.class));
		assertEquals(4, Collections.frequency(Launch.seen, "screen closed: AuthorizeActivity"));
		// The event type follows the round, the token is set only on success, and round 3 gives
		// nothing since the handler was removed.
		assertEquals(List.of("0 Web tok9", "1 Web null", "2 Web null"), handler.events);
	}

	/** Not instrumented: Robolectric's copies of an instrumented method would carry its @Handle twice. */
	@DoNotInstrument
	static class AuthorizeEvents implements EventHandler {
		/**
		 * Each event as type, platform name and token joined by spaces, kept in a synchronized
		 * Vector.
		 */
		final List<String> events = new Vector<String>();

		@Handle(AuthorizeEvent.class)
		void on(AuthorizeEvent event) {
			events.add(event.getType() + " " + event.getPlatformName() + " " + event.getToken());
		}
	}

	@Test
	public void toolbarIsNotSupportedAndMainsDestroyReleasesTheSdk() {
		Main main = Launch.launch();
		ShadowLog.clear();
		SyvimexPlatform.getInstance().getToolbarManager().show();
		SyvimexPlatform.getInstance().getToolbarManager().hide();
		// show and hide each only log the unsupported message.
		assertEquals(2, ShadowLog.getLogs().stream().filter(log -> log.msg.equals("Do Not Support ToolBar.")).count());

		// No connection is unbound before finish; finishing Main releases the SDK, clearing
		// SyvimexController.instance and unbinding exactly one service connection.
		assertTrue(shadowOf(app).getUnboundServiceConnections().isEmpty());
		main.finish();
		Launch.settle();
		assertNull(SyvimexController.instance);
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
