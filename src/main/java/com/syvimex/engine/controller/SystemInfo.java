/*
 * Reads the device's Android ID once, at construction, through the content resolver of the run
 * config's context.
 */
package com.syvimex.engine.controller;

import android.provider.Settings;

import com.syvimex.engine.SyvimexRunConfig;

public final class SystemInfo {

	public String udid;

	public SystemInfo(SyvimexRunConfig config) {
		this.udid = Settings.Secure.getString(config.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
	}

}
