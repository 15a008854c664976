/*
 * Runnable that logs an "OPEN" track event through the shared controller when run.
 */
package com.syvimex.engine.controller;

import com.syvimex.manager.TrackManager;

public final class ReferrerReportTask implements Runnable {

	@Override
	public final void run() {
		SyvimexController.getInstance().trackManager.trackEvent(new TrackManager.TrackEvent("OPEN"));
	}

}
