/*
 * Robolectric tests that launch the app and send engine messages of the form Third::name|field|…
 * to OnCppToJavaMsg. They then check the Android effects: started activities, log lines, files in
 * the app's files directory and messages sent back to the engine.
 */
package com.syvimex.kinglegion.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class EngineMessagesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private Main main;

	@Before
	public void start() {
		// Runs before every test, so each test starts with the launch-time files, such as
		// startTime.txt and the AppIsRun entry.
		main = Launch.launch();
	}

	@Test
	public void openUrlStartsAView() {
		// The single field after openURL becomes the VIEW intent's data, unchanged.
		main.OnCppToJavaMsg("Third::openURL|http://example.com/news");
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/news", view.getDataString());
	}

	@Test
	public void userFeedbackStartsAnEmailWithTheGivenLines() {
		// Three fields map to device, version and role lines; the blank version field here adds no
		// line.
		main.OnCppToJavaMsg("Third::openUserFeedback|Pixel||Hero");
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Arrays.asList("feedback@mail.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		assertEquals("Bug Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Device: Pixel\nRole: Hero\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		// a blank last field is a field too
		main.OnCppToJavaMsg("Third::openUserFeedback||1.2|");
		// "||1.2|" splits into a blank device, version 1.2 and a blank role, so only the version
		// line appears.
		assertEquals("Version: 1.2\n", shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void messagesWithTooFewFieldsAreCaughtAndLogged() throws Exception {
		ShadowLog.clear();
		// Each message either lacks a needed field or, like "GoldOreFull|soon", has a non-numeric
		// delay. None of them may start an activity or write an entry.
		for (String message : new String[] {"Third::openURL", "Third::openUserFeedback|Pixel|1.0", "Third::GoldOreFull", "Third::GoldOreFull|soon", "Third::UrlAddress|5"}) {
			main.OnCppToJavaMsg(message);
		}
		assertNull(shadowOf(app).getNextStartedActivity());
		// Counts only the parse-error lines under this tag; five messages must yield exactly five.
		assertEquals(5, ShadowLog.getLogsForTag("Cocos2dHelloCpp:OnCppToJavaMsg").stream().filter(l -> l.msg.equals("命令解析错误!")).count());
		// Launch writes no GoldOreFull or UrlAddress entry, so any entry here would have to come
		// from a failed message.
		assertNull(entry("GoldOreFull"));
		assertNull(entry("UrlAddress"));
	}

	@Test
	public void scheduleMessagesWriteTheirEntryInPushNotify() throws Exception {
		// Uses seconds, the same unit as startTime.txt and the entry times.
		long start = ShadowSystem.currentTimeMillis() / 1000;
		long written = Long.parseLong(new String(Files.readAllBytes(new File(app.getFilesDir(), "startTime.txt").toPath())));
		// The launch stamp must be no later than the test's start and less than 10 seconds before
		// it.
		assertTrue(written <= start && start - written < 10);
		assertEquals("|1|", entry("AppIsRun"));
		// times far ahead, so that this test's service never shows them in later tests
		long now = start + 100;
		// The clock moves 100 seconds ahead, so entry times are measured from now rather than from
		// start.
		SystemClock.setCurrentTimeMillis(now * 1000);
		// Expected param1 is now plus the delay in seconds, so SoldierUpgraded|90000 gives
		// now+90000. AppIsRun and UrlAddress store their values as given, with no time added, and
		// absent fields stay blank.
		String[][] cases = {
				{"SoldierUpgraded|90000|3|Archer", (now + 90000) + "|3|Archer"},
				{"SkillStrengthened|90001", (now + 90001) + "||"},
				{"GoldOreFull|90002", (now + 90002) + "||"},
				{"RecruitFinised|90003|Knight", (now + 90003) + "||Knight"},
				{"BuildingFinsihed|90004|Barracks", (now + 90004) + "||Barracks"},
				{"PhysicalFull|90005", (now + 90005) + "||"},
				{"AppIsRun|0", "|0|"},
				{"UrlAddress|5|4242", "5|4242|"},
				{"GoldOreFull|90006", (now + 90006) + "||"}};
		for (String[] c : cases) {
			main.OnCppToJavaMsg("Third::" + c[0]);
			// Looks up the entry by the type name before the first bar; the message doubles as the
			// assertion's label.
			assertEquals(c[0], c[1], entry(c[0].substring(0, c[0].indexOf('|'))));
		}
		// Eight distinct types appear. The second GoldOreFull and the AppIsRun message replace
		// their existing entries instead of adding new ones.
		assertEquals(8, root().getChildNodes().getLength());
	}

	@Test
	public void screenOffAndUserPresentReachTheEngine() {
		// The list is static, so messages from earlier tests are cleared first.
		Cocos2dxActivity.messages.clear();
		for (String action : new String[] {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
			app.sendBroadcast(new Intent(action));
		}
		Launch.settle();
		// SCREEN_ON sends nothing; only screen-off and user-present reach the engine, in that
		// order.
		assertEquals(Arrays.asList("Third::OnDidEnterPause", "Third::OnWillEnterResume"), Cocos2dxActivity.messages);
	}

	private Element root() throws Exception {
		// Parsed afresh on every call, so assertions read what is on disk at that moment.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(app.getFilesDir(), "PushNotify.xml")).getDocumentElement();
	}

	/** param1|param2|param3 of the entry, or null. */
	private String entry(String type) throws Exception {
		// Only the first element with that tag counts, and a missing attribute reads as empty,
		// leaving a blank slot between the bars.
		Element e = (Element) root().getElementsByTagName(type).item(0);
		return e == null ? null : e.getAttribute("param1") + "|" + e.getAttribute("param2") + "|" + e.getAttribute("param3");
	}
}
