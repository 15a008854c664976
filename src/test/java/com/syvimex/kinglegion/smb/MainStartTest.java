/*
 * Launches Main once and checks that startup has set up the controller's app id, the Facebook
 * third platform, Adjust and the localized strings. It then checks that "Third::Init" answers the
 * game with the device's brand, model and Android release.
 */
package com.syvimex.kinglegion.smb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.adjust.sdk.Adjust;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.thirdplatform.Facebook;
import com.syvimex.utils.SyvimexString;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

	@Test
	public void mainStartsTheSdkAndAnswersInit() {
		// statics an earlier test's launch may have set: the asserts below see this launch
		Adjust.activityHandler = null;
		// Emptied so that a non-null value afterwards must come from this launch.
		SyvimexString.username_blank = null;
		Main main = Launch.launch();
		SyvimexController controller = SyvimexController.getInstance();
		assertEquals("10086", controller.appId);
		assertTrue(controller.thirdPlatformManager.getThirdPlatformByName("Facebook") instanceof Facebook);
		assertNotNull(Adjust.activityHandler);
		assertEquals(main.getString(R.string.syvimex_username_blank), SyvimexString.username_blank);

		main.OnCppToJavaMsg("Third::Init");
		// The answer is the last message the game received; its fields are brand<model>,
		// Android<release> and syvimex.
		assertEquals("Third::cbInit|" + Build.BRAND + "<" + Build.MODEL + ">|Android<" + Build.VERSION.RELEASE + ">|syvimex",
				Cocos2dxActivity.messages.get(Cocos2dxActivity.messages.size() - 1));
	}
}
