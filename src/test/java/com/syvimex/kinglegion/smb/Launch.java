/*
 * Runs Main under Robolectric as the launcher and Android would, and plays the game engine by
 * passing each ';'-separated piece of the "engine" system property to Main.OnCppToJavaMsg.
 * Everything a person or the game would notice goes into `seen`, in order: screens, toasts,
 * dialogs, notifications, intents, started services and messages the game received. launch() must
 * come first because it resets all the shared statics and starts the server. settle() then pumps
 * the main looper and starts or closes activities and services until nothing has changed for 700
 * ms. record() uses the counters kept in the statics so that each event is added only once.
 */
package com.syvimex.kinglegion.smb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvimex.engine.SyvimexRunConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start: mvn -q test -Dtest=Launch -Dengine='Third::Init;Third::login'.
 * Plays the Android launcher and host around Main under Robolectric, and the game engine's part
 * (each ';'-separated message of -Dengine goes to Main.OnCppToJavaMsg), then prints what the game
 * receives and what a person would see. The tests use the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Set by launch(); tests read its records after settle() returns.
	 */
	public static StubServer server;
	/** Activities the host has started and not yet taken down. */
	public static final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	/** What a person would have seen, in order. */
	public static final List<String> seen = new ArrayList<String>();
	/**
	 * How many toasts, dialogs and game messages record() has already added to `seen`; it adds
	 * only items past these indexes, and launch() sets them back to zero.
	 */
	private static int toasts, dialogs, received;
	/**
	 * The last screen line added, so a screen whose class and texts are unchanged is not repeated.
	 */
	private static String lastScreen;
	/** The notices as last printed, by position: a notice posted again under the same id is printed when its text changed. */
	private static final List<String> notices = new ArrayList<String>();

	/**
	 * Without -Dengine the property is "", which splits to one empty piece that is skipped, so
	 * only the launch is printed.
	 */
	@Test
	public void start() {
		Main main = launch();
		String engine = System.getProperty("engine", "");
		// An empty piece, as in "Third::Init;;Third::login", is skipped.
		for (String message : engine.split(";")) {
			if (message.length() == 0) continue;
			// Only pieces containing "::" are labelled as coming from the engine; broadcasts,
			// clock moves, attacks and user actions are labelled as the host's.
			seen.add((message.contains("::") ? "engine sends: " : "host: ") + message);
			// "android.intent.action.X" is a broadcast from Android, "clock+N" moves the host clock N seconds,
			// "attack:uid|name|type" is an attack the game's event server records; "type:field=text",
			// "click:button" and "back" are the user's (a view named by its id, text or hint)
			String[] a = message.split("[:|]");
			// `a` splits on ':' and '|', so "attack:7|bob|2" gives attack, 7, bob, 2. For
			// "clock+90", substring(6) skips "clock+" and the host clock moves 90000 ms. Anything
			// not matched here goes to Main as an engine message.
			if (message.startsWith("android.intent.action.")) RuntimeEnvironment.getApplication().sendBroadcast(new Intent(message));
			else if (message.startsWith("attack:")) server.addAttack(a[1], a[2], Integer.parseInt(a[3]));
			else if (message.startsWith("clock+")) SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + 1000 * Long.parseLong(message.substring(6)));
			else if (message.startsWith("type:") || message.startsWith("click:") || message.equals("back")) user(message);
			else main.OnCppToJavaMsg(message);
			// Settling after each piece lets its requests and screens finish before the next piece
			// is handled, so `seen` keeps their order.
			settle();
		}
		// Prints everything a person saw first, then every request the server took.
		for (String line : seen) System.out.println(line);
		for (String record : server.records) System.out.println("server receives: " + record);
	}

	/** Sets the host clock to the real time, starts the replacement server, launches Main as the launcher would. */
	public static Main launch() {
		// The host clock starts at the real time, so "clock+N" moves forward from now.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// The server is started with the app key read from the app's run config XML.
		server = StubServer.start(SyvimexRunConfig.initFromXML(RuntimeEnvironment.getApplication()).getAppKey());
		server.reset();
		String latest = System.getProperty("latest", "");
		// With -Dlatest=5, setLatest gets 5, "5.0" and a 300 KiB zero-filled array.
		if (latest.length() > 0) server.setLatest(Integer.parseInt(latest), latest + ".0", new byte[300 * 1024]);
		// The statics outlive a single test in the same run, so each launch empties them;
		// Cocos2dxActivity.messages is what the game received.
		Cocos2dxActivity.messages.clear();
		screens.clear();
		seen.clear();
		toasts = dialogs = received = 0;
		lastScreen = null;
		notices.clear();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
		// Android lists Main's task among the running tasks while the app runs
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Main's component is both the base and the top activity of the single running task.
		task.baseActivity = task.topActivity = intent.getComponent();
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// setup() runs create, start and resume, and show() puts Main first in `screens`.
		show(Robolectric.buildActivity(Main.class, intent).setup());
		settle();
		// `screens` was emptied above, so index 0 is Main, even if settle() has started more
		// screens after it.
		return (Main) screens.get(0).get();
	}

	/**
	 * Android's part: runs the main looper, starts the activities and services the app asked for,
	 * takes finished activities down, until the network threads have been quiet for a while.
	 */
	public static void settle() {
		Application app = RuntimeEnvironment.getApplication();
		// quietSince moves to now on every change. The loop ends after 700 ms without a change, or
		// at the 20 s deadline if changes keep coming.
		long quietSince = System.currentTimeMillis();
		int lastState = -1;
		long deadline = quietSince + 20000;
		while (System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() < deadline) {
			// Runs every task already posted to the main looper, including results that network
			// threads posted back.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
				// An intent with no component, such as an implicit view or share, is only written
				// down; nothing is started for it.
				if (intent.getComponent() == null) {
					seen.add("intent: " + intent.getAction() + " " + intent.getDataString() + " " + intent.getExtras());
					continue;
				}
				show(Robolectric.buildActivity(activityClass(intent), intent).setup());
			}
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				// A service intent with no component is dropped without a line in `seen`.
				if (intent.getComponent() == null) continue;
				seen.add("service started: " + intent.getComponent().getShortClassName());
				// Creates the service, then delivers the intent with flags 0 and start id 1.
				Robolectric.buildService(serviceClass(intent), intent).create().startCommand(0, 1);
			}
			// The loop walks a copy because it removes finishing screens from `screens`.
			for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
				if (screen.get().isFinishing()) {
					screens.remove(screen);
					seen.add("screen closed: " + screen.get().getClass().getSimpleName());
					// Takes the activity down in lifecycle order once it has been removed from
					// `screens`.
					screen.pause().stop().destroy();
				}
			}
			record(app);
			// A single number that changes when either list grows. For example, 3 messages and 10
			// lines give 3 + 310 = 313.
			int state = Cocos2dxActivity.messages.size() + seen.size() * 31;
			if (state != lastState) {
				lastState = state;
				quietSince = System.currentTimeMillis();
			}
			try {
				// The 20 ms pause gives background threads time to work. An interrupt ends
				// settle() at once.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The user types into, or clicks, a view of the dialog or screen in front, or presses back. */
	private static void user(String action) {
		// the dialog in front is the latest one still showing
		Dialog dialog = null;
		// ShadowDialog lists dialogs in the order they were shown, so the last one still showing
		// is the front one.
		for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown.isShowing()) dialog = shown;
		boolean onDialog = dialog != null;
		// Requires at least one screen; launch() guarantees Main is there.
		Activity top = screens.get(screens.size() - 1).get();
		if (action.equals("back")) {
			if (onDialog) dialog.onBackPressed();
			else top.onBackPressed();
			return;
		}
		// For "type:login_username_edittext=bob", target is "login_username_edittext=bob", the
		// view name is the part before '=' and the typed text is the part after it.
		String target = action.substring(action.indexOf(':') + 1);
		View view = find((onDialog ? dialog.getWindow() : top.getWindow()).getDecorView(), target.split("=")[0]);
		// If no view matches, find returns null and this line throws.
		if (action.startsWith("type:")) ((TextView) view).setText(target.substring(target.indexOf('=') + 1));
		else view.performClick();
	}

	/**
	 * Searches depth-first in layout order and returns the first view whose id entry name, image
	 * resource name, text or hint equals the name.
	 */
	private static View find(View view, String name) {
		String id = "";
		try {
			// Views without a resource entry throw a RuntimeException here; their id stays "" and
			// they can match only by text, hint or picture.
			if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException none) {
		}
		// an image is also named by its picture's resource name
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			// Robolectric remembers which resource a drawable was loaded from; 0 means it was not
			// loaded from a resource.
			int picture = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			if (picture > 0 && name.equals(view.getResources().getResourceEntryName(picture))) return view;
		}
		if (name.equals(id) || view instanceof TextView && (name.equals(String.valueOf(((TextView) view).getText())) || name.equals(String.valueOf(((TextView) view).getHint())))) return view;
		// A view that is not a ViewGroup ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), name);
			if (found != null) return found;
		}
		return null;
	}

	/** The last request the replacement server opened on the given path, or "". */
	public static String lastRecord(String path) {
		String found = "";
		// Works on an array copy so records added meanwhile by server threads do not disturb the
		// loop. The last match wins.
		for (String record : server.records.toArray(new String[0])) {
			// The space after the path keeps "/api/pay/create_order" from matching a longer path
			// that starts the same way.
			if (record.startsWith(path + " ")) found = record;
		}
		return found;
	}

	/** Whether the app logged the message. */
	public static boolean logged(String message) {
		// Searches all log lines Robolectric kept during this test, compared by exact message
		// text.
		return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
	}

	/** The top activity of the given class that the host shows. */
	public static <T extends Activity> T screen(Class<T> type) {
		// Searches from the newest screen backwards, so it finds the one nearest the front.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (type.isInstance(screens.get(i).get())) return type.cast(screens.get(i).get());
		}
		return null;
	}

	/** The texts of the views under the given one, in layout order. */
	public static String texts(View view) {
		// A GONE or INVISIBLE view contributes nothing, and neither does anything beneath it.
		if (view == null || view.getVisibility() != View.VISIBLE) return "";
		String result = "";
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Two buttons reading OK and Cancel give "[OK] [Cancel] ".
			if (text != null && text.length() > 0) result += "[" + text + "] ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) result += texts(group.getChildAt(i));
		}
		return result;
	}

	private static void show(ActivityController<? extends Activity> controller) {
		screens.add(controller);
		// Lets posted work, such as layouts filled in after resume, run before the screen is
		// recorded.
		shadowOf(Looper.getMainLooper()).idle();
		record(RuntimeEnvironment.getApplication());
	}

	private static void record(Application app) {
		if (!screens.isEmpty()) {
			Activity top = screens.get(screens.size() - 1).get();
			String shown = "screen: " + top.getClass().getSimpleName() + " " + texts(top.getWindow().getDecorView());
			// Because the texts are part of the line, a text change on the same screen adds a new
			// line.
			if (!shown.equals(lastScreen)) seen.add(lastScreen = shown);
		}
		List<String> messages = Cocos2dxActivity.messages;
		// The lock is the messages list itself, which other threads may be adding to. Math.min
		// keeps subList in range if the list is now shorter than `received`.
		synchronized (messages) {
			for (String message : messages.subList(Math.min(received, messages.size()), messages.size())) {
				seen.add("game receives: " + message);
			}
			received = messages.size();
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		// Adds one line for each toast shown since the last call.
		for (; toasts < shown.size(); toasts++) {
			seen.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shownDialogs = ShadowDialog.getShownDialogs();
		// Each dialog is recorded once, with its texts as they are when it is first seen.
		for (; dialogs < shownDialogs.size(); dialogs++) {
			Dialog dialog = shownDialogs.get(dialogs);
			seen.add("dialog: " + texts(dialog.getWindow().getDecorView()));
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		for (int i = 0; i < all.size(); i++) {
			Notification notice = all.get(i);
			// A custom contentView is inflated with apply() so that its texts can be read;
			// otherwise the ticker text is used.
			String line = "notification: " + (notice.contentView == null ? notice.tickerText : texts(notice.contentView.apply(app, null)));
			// `notices` grows by one slot for each new notification position.
			if (i == notices.size()) notices.add(null);
			// set() returns the line stored before. A notification posted again with the same text
			// adds nothing, while a changed text adds a line.
			if (!line.equals(notices.set(i, line))) seen.add(line);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Loads the class named by the component. A missing class becomes an
			// IllegalStateException that fails the test.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Service> serviceClass(Intent intent) {
		try {
			return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
