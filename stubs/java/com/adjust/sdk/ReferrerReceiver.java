// Stand-in for the Adjust SDK install-referrer receiver: logs and records the referrer.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only records it; Adjust's receiver reports the referrer.
		Adjust.record("referrer " + intent.getStringExtra("referrer"));
	}
}
