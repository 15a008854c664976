// Stand-in for the cocos2d-x engine activity: messages to the game are logged and kept.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxActivity extends Activity {

	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public void OnCppToJavaMsg(String msg) {
	}

	public static void OnJavaToCppMsg(String msg) {
		Log.i("Cocos2dxActivity", "OnJavaToCppMsg " + msg);
		messages.add(msg);
	}
}
