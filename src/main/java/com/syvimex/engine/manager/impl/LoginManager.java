/*
 * Tracks whether a login screen is currently running, so that a second login is not started while
 * one is still showing. It holds a progress flag, a soft reference to the login activity and a
 * soft reference to a caller activity. A static helper opens the login screen, passing the
 * controller's screen orientation to it. isLoginActive combines the flag with the state of the
 * referenced activity.
 */
package com.syvimex.engine.manager.impl;

import android.app.Activity;
import android.content.Intent;

import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.EngineModule;
import com.syvimex.ui.origin.OriginalLoginActivity;

import java.lang.ref.SoftReference;

public final class LoginManager implements EngineModule {

	/**
	 * UserManagerImpl.doLogin sets this to true before it opens the login screen; no code in this
	 * class clears it.
	 */
	public boolean loginInProgress = false;
	public SoftReference<Activity> loginActivityRef;
	private SoftReference<Activity> activityRef;

	@Override
	public final void init(SyvimexRunConfig cfg) {

	}

	@Override
	public final void release() {

	}

	static void startLoginActivity(Activity activity) {
		Intent intent = new Intent(activity, OriginalLoginActivity.class);
		intent.putExtra("screen_orientation", SyvimexController.getInstance()
				.screenOrientation);
		activity.startActivity(intent);
	}

	public final void setActivity(Activity activity) {
		this.activityRef = new SoftReference<Activity>(activity);
	}

	public final Activity getLoginActivity() {
		return this.loginActivityRef == null ? null : this.loginActivityRef
				.get();
	}

	public final Activity getActivity() {
		return this.activityRef == null ? null : this.activityRef.get();
	}

	/**
	 * Returns true only when the flag is set and the referenced activity still exists and is not
	 * finishing. For example, a set flag whose activity the soft reference has already cleared
	 * gives false, and so does an activity in the middle of finishing.
	 */
	public final boolean isLoginActive() {

		if (!this.loginInProgress) {
			return false;
		} else if (this.loginActivityRef == null) {
			return false;
		} else if (this.loginActivityRef.get() == null) {
			return false;
		} else {
			return !this.loginActivityRef.get().isFinishing();
		}
	}
}
