/*
 * Carries the three values of an activity result as one event: request code, result code and
 * returned Intent. This lets handlers receive them through the event manager.
 */
package com.syvimex.event.exevent;

import android.content.Intent;

import com.syvimex.event.Event;

public final class ActivityResultEvent implements Event {

	private int requestCode;
	private int resultCode;
	private Intent data;

	public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}

	public final int getRequestCode() {
		return requestCode;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final Intent getData() {
		return data;
	}

}
