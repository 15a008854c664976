/*
 * Drives push notices end to end: a test launches Main and feeds it game messages through
 * OnCppToJavaMsg. bootPass then sends a boot broadcast so the service starts and its CheckThread
 * makes one pass, waits until every CheckThread sleeps in a timed wait, and reads back the text of
 * the one notification posted, if any. The times the service keeps per notice are read from the
 * smbNotifiCheckTime preferences in seconds, against now.
 */
package com.syvimex.kinglegion.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class PushNoticeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private Main main;
	/**
	 * Robolectric's clock in seconds, taken at start; a message offset of -5 is stored as now - 5.
	 */
	private long now;

	private void start() {
		main = Launch.launch();
		now = ShadowSystem.currentTimeMillis() / 1000;
	}

	@Test
	public void mainStartsTheServiceWhenNotRunning() {
		start();
		assertTrue(Launch.seen.contains("service started: .PushMessageService"));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushMessageService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		start();
		assertFalse(Launch.seen.contains("service started: .PushMessageService"));
		// a start command to the running service keeps its one CheckThread
		long threads = checkThreads();
		// Creating the service adds one CheckThread; the two start commands add none, so the count
		// grows by exactly one.
		Robolectric.buildService(PushMessageService.class).create().startCommand(0, 1).startCommand(0, 2);
		assertEquals(threads + 1, checkThreads());
	}

	@Test
	public void aPassPostsDueNoticesAtMostOneAnHour() throws Exception {
		start();
		// the app's task has gone: notices are sent although AppIsRun is 1
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(new ArrayList<ActivityManager.RunningTaskInfo>());
		// a war that begins later, listed before the soldiers, does not bring their notice back
		main.WriteXML("AllianceWarBegin", String.valueOf(now + 99999), null, null);
		// Offsets are seconds from now: the soldier (-5) and gold (-10) notices are due, the
		// stamina one (+60) is not, and a pass posts at most one.
		send("Third::SoldierUpgraded|-5|3|Archer", "Third::GoldOreFull|-10", "Third::PhysicalFull|60");
		assertEquals("My lord, 【Archer】has finished the difficult trials and reached LV3. Please take a look!", bootPass());
		Notification notice = notices.getActiveNotifications()[0].getNotification();
		assertEquals(R.drawable.ic_launcher, notice.icon);
		assertEquals(R.layout.notification_view_double, notice.contentView.getLayoutId());
		Intent launch = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.getAction().equals(Intent.ACTION_MAIN) && launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		// the gold notice was held back by the hourly limit, yet its time is stored
		assertEquals(now - 5, prefs().getLong("SoldierUpgradedFT", 0));
		assertEquals(now - 10, prefs().getLong("GoldOreFullFT", 0));
		assertEquals(0, prefs().getLong("PhysicalFullFT", 0));

		// Moving the clock 3700 seconds on passes both the hour since the last notice and the
		// stamina time of now + 60.
		SystemClock.setCurrentTimeMillis((now + 3700) * 1000);
		assertEquals("Our stamina is full, my lord. Please come back and lead us to battles!", bootPass());
		assertEquals(now + 60, prefs().getLong("PhysicalFullFT", 0));
		// A pass straight after a posted notice, with the clock unchanged, posts nothing.
		assertNull(bootPass());
	}

	@Test
	public void nothingIsSentWhileTheAppRunsInFront() throws Exception {
		start();
		send("Third::GoldOreFull|-10");
		assertNull(bootPass());
		// While the app is in front the gold time is not even stored.
		assertEquals(0, prefs().getLong("GoldOreFullFT", 0));
		// AppIsRun 0 lifts the hold, so the same due notice is posted.
		send("Third::AppIsRun|0");
		assertEquals("My lord, your Gold Mine is full. Please claim your Gold!", bootPass());
	}

	@Test
	public void eventServerAttackersGiveTheirNoticeOncePerName() throws Exception {
		start();
		Launch.server.addAttack("777", "Bob", 9);
		Launch.server.addAttack("777", "Zed", 5);
		// The server number 12 and user id 777 are sent in the eventNotice request checked below.
		send("Third::UrlAddress|12|777");
		assertEquals("Bob has challenged us in Ladder Matches. Please strike back, my lord!", bootPass());
		List<String> records = new ArrayList<String>(Launch.server.records);
		assertTrue(records.toString(), records.stream().anyMatch(r -> r.startsWith("/eventNotice.php ") && r.contains("\"uid\":\"777\"") && r.contains("\"svr\":\"12\"")));
		Launch.server.addAttack("777", "Eve", 43);
		// An attacker added later gives a notice in the next pass; after that no pass brings
		// another.
		assertEquals("Warning! Eve assaulted us, causing great casualties! Please strike back, my lord!", bootPass());
		assertNull(bootPass());
	}

	private void send(String... messages) {
		for (String message : messages) main.OnCppToJavaMsg(message);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("smbNotifiCheckTime", Context.MODE_PRIVATE);
	}

	/** Boot starts the service; its new CheckThread makes its first pass at once. Gives the notice's text, or null. */
	private String bootPass() throws InterruptedException {
		// Clears what earlier passes posted, so the size check below sees only this pass.
		notices.cancelAll();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Launch.settle();
		// Polls every 20 ms for at most 10 seconds until no CheckThread runs outside its sleep; on
		// time-out it reads whatever is posted.
		for (long end = System.currentTimeMillis() + 10000; passing() && System.currentTimeMillis() < end; ) Thread.sleep(20);
		List<Notification> all = shadowOf(notices).getAllNotifications();
		assertTrue(all.size() <= 1);
		// Launch.texts gives each text as "[text] "; the pattern drops the first bracket and the
		// last "] ", so a single text comes back bare.
		return all.isEmpty() ? null : Launch.texts(all.get(0).contentView.apply(app, null)).replaceAll("^\\[|\\] $", "");
	}

	private static long checkThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof PushMessageService.CheckThread).count();
	}

	/** Whether a CheckThread is between its sleeps. */
	private static boolean passing() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Any state but TIMED_WAITING counts as mid-pass, so a CheckThread in an untimed wait
			// keeps bootPass polling until its time-out.
			if (thread instanceof PushMessageService.CheckThread && thread.getState() != Thread.State.TIMED_WAITING) return true;
		}
		return false;
	}
}
