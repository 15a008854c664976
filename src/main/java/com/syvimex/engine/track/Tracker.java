/*
 * One destination to which TrackManager hands each TrackEvent.
 */
package com.syvimex.engine.track;

import com.syvimex.manager.TrackManager;

public interface Tracker {

	void trackEvent(TrackManager.TrackEvent event);

}
