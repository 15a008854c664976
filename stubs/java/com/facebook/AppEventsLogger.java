// Stand-in for the Facebook SDK 3 app events logger: logs app activations.
package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Only logs here, unlike the Facebook SDK, which reports the app activation to Facebook.
 */
public class AppEventsLogger {

	public static void activateApp(Context context, String applicationId) {
		Log.i("FacebookSDK", "activateApp " + applicationId);
	}
}
