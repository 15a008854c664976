// Stand-in for the Adjust tracking SDK entry point: logs and records what it is given.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Adjust {

	public static ActivityHandler activityHandler;
	public static final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume() {
		Log.i("Adjust", "onResume");
	}

	public static void onPause() {
		Log.i("Adjust", "onPause");
	}

	/**
	 * Records the event locally only; the real Adjust sends it to its servers.
	 */
	public static void trackEvent(String eventToken, Map<String, String> parameters) {
		record("event " + eventToken + " " + parameters);
	}

	static void record(String entry) {
		Log.i("Adjust", entry);
		tracked.add(entry);
	}
}
