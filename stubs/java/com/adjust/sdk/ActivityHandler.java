// Stand-in for the Adjust SDK session handler: logs its settings.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class ActivityHandler {

	public ActivityHandler(Context context, String appToken, String environment, String logLevel, boolean eventBuffering) {
		Log.i("Adjust", "ActivityHandler " + appToken + " " + environment + " " + logLevel + " buffering " + eventBuffering);
	}
}
