/*
 * Lets native code drive the user flow: the public methods pass login, logout and user-switch
 * requests to the platform user manager with a null callback, and the native methods declare login
 * and recharge notifications into the native library.
 */
package com.syvimex.engine.thirdplatform;

import android.app.Activity;

import com.syvimex.engine.SyvimexPlatform;

public class CppSupport {
	private native void nativeInit();

	private native void nativeNotifyLoginSuccess();

	private native void nativeNotifyLoginFailed();

	private native void nativeNotifyRechargeSuccess();

	private native void nativeNotifyRechargeFailed();

	public void requestLogin(Activity activity) {
		SyvimexPlatform.getInstance().getUserManager()
				.requestLogin(activity, null);
	}

	public void requestLogout() {
		SyvimexPlatform.getInstance().getUserManager().requestLogout(null);
	}

	public void requestSwitchUser(Activity activity) {
		SyvimexPlatform.getInstance().getUserManager()
				.requestSwitchUser(activity, null);
	}
}
