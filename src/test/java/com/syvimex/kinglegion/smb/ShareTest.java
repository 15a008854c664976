/*
 * Checks sharing and inviting from the game side: a Third::Share or Third::Invite message to Main
 * opens ShareActivity, whose buttons drive the Facebook session and the WebDialog. The outcome
 * returns as a Third::cbShare or Third::cbInvite message, read from Cocos2dxActivity.messages, and
 * posts are seen through the FacebookSDK log tag.
 */
package com.syvimex.kinglegion.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.syvimex.R;
import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.ui.share.ShareActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private Main main;

	@Before
	public void start() {
		Session.setActiveSession(null); // the Facebook stand-in's session outlives a test
		main = Launch.launch();
	}

	/**
	 * The latest message sent back to the game; throws if none was sent.
	 */
	private static String last() {
		List<String> messages = Cocos2dxActivity.messages;
		return messages.get(messages.size() - 1);
	}

	/**
	 * Gives the ShareActivity left open, or null when the message was answered without one.
	 */
	private ShareActivity openShare(String message) {
		main.OnCppToJavaMsg(message);
		Launch.settle();
		return Launch.screen(ShareActivity.class);
	}

	@Test
	public void shareShowsTheRequestAndPostsTheEditedMessage() {
		// Fields after the command: title, description, picture, link.
		ShareActivity share = openShare("Third::Share|Title|Desc|http://pic.example/p.png|http://link.example");
		assertEquals("[Desc] [King Of Legions] [Your epic adventure starts here!] [Title] [Share] ",
				Launch.texts(share.getWindow().getDecorView()));
		((EditText) share.findViewById(R.id.syvimex_share_edittext)).setText("My own words");
		share.findViewById(R.id.syvimex_share_sharebtn).performClick();
		Launch.settle();

		assertNull(Launch.screen(ShareActivity.class));
		Session session = Session.getActiveSession();
		assertTrue(session.isOpened());
		assertTrue(session.getPermissions().containsAll(Arrays.asList("public_profile", "publish_actions")));
		String feed = null;
		// Keeps the last feed POST logged, in case there was more than one.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK")) {
			if (item.msg.startsWith("POST /me/feed")) feed = item.msg;
		}
		assertTrue(feed, feed.contains("message=My own words") && feed.contains("caption=Title")
				&& feed.contains("picture=http://pic.example/p.png") && feed.contains("link=http://link.example"));
		// Success carries a post id made of the session's user id, an underscore and digits.
		assertTrue(last(), last().matches("Third::cbShare\\|Success\\|" + Session.USER_ID + "_\\d+"));
	}

	@Test
	public void backOnTheShareScreenCancelsAndARecreatedOneFails() {
		ShareActivity share = openShare("Third::Share|Title|Desc|http://pic.example/p.png|http://link.example");
		share.onBackPressed();
		Launch.settle();
		assertNull(Launch.screen(ShareActivity.class));
		assertEquals("Third::cbShare|Cancel|", last());
		// Cancelling posts nothing to Facebook.
		assertTrue(ShadowLog.getLogsForTag("FacebookSDK").stream().noneMatch(i -> i.msg.startsWith("POST")));

		// a screen recreated (the device turned) no longer has the request it was opened with
		openShare("Third::Share|Title|Desc|http://pic.example/p.png|http://link.example");
		Launch.screens.get(Launch.screens.size() - 1).recreate();
		Launch.settle();
		assertNull(Launch.screen(ShareActivity.class));
		assertEquals("Third::cbShare|Failed|", last());
	}

	@Test
	public void platformTheConfigDoesNotEnableIsDisabled() {
		// a run config whose ThirdPlatform list enables nothing (as SyvimexSDK.xml with Facebook enabled="false")
		SyvimexController controller = SyvimexController.getInstance();
		assertEquals(Collections.singletonList("Facebook"), controller.shareManager.getEnabledPlatformNames());
		// After release, init builds the enabled list again from the given config, leaving it
		// empty.
		controller.thirdPlatformManager.release();
		controller.thirdPlatformManager.init(new SyvimexRunConfig(main, controller.appId, controller.appKey, controller.channelId));
		assertEquals(Collections.emptyList(), controller.shareManager.getEnabledPlatformNames());

		// With nothing enabled, both commands answer Disabled at once and open no screen.
		assertNull(openShare("Third::Share|Title|Desc|http://pic.example/p.png|http://link.example"));
		assertEquals("Third::cbShare|Disabled|", last());
		assertNull(openShare("Third::Invite|Join|Come along"));
		assertEquals("Third::cbInvite|Disabled|", last());
	}

	private WebDialog openInvite() {
		ShareActivity share = openShare("Third::Invite|Join|Come along");
		share.findViewById(R.id.syvimex_share_sharebtn).performClick();
		Launch.settle();
		// The invite button shows a WebDialog; the latest dialog is taken to be it.
		WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void inviteSendsToTypedIdsOrCancels() {
		WebDialog dialog = openInvite();
		// Ids typed with a comma and space come back split, each followed by a pipe.
		dialog.recipients.setText("1001, 1002");
		dialog.send.performClick();
		Launch.settle();
		assertEquals("Third::cbInvite|Success|1001|1002|", last());

		dialog = openInvite();
		// Cancel closes the dialog and reports Cancel with an empty field.
		dialog.cancel.performClick();
		Launch.settle();
		assertFalse(dialog.isShowing());
		assertEquals("Third::cbInvite|Cancel|", last());
	}
}
