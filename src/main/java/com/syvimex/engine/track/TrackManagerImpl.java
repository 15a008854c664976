/*
 * Builds one Tracker per configured entry and fans each track event out to every tracker in
 * configuration order. init must run before trackEvent, or the list is empty and events are
 * silently dropped.
 */
package com.syvimex.engine.track;

import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.manager.TrackManager;
import com.syvimex.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TrackManagerImpl implements TrackManager {
	
	private List<Tracker> trackerList = new ArrayList<>();

	@Override
	public void init(SyvimexRunConfig runConfig) {
		for(TrackerConfig trackerConfig : runConfig.getTrackerList()){
			initTracker(trackerConfig);
		}
	}

	@Override
	public void release() {
		
	}
	
	public void initTracker(TrackerConfig trackerConfig){
		try {
			// Tracker implementations are looked up by name and built from their parameter map
			Class<?> trackerClass = Class.forName("com.syvimex.engine.track." + trackerConfig.trackerName + "Tracker");
			Constructor<?> constructor = trackerClass.getDeclaredConstructor(Map.class);
			trackerList.add((Tracker) constructor.newInstance(trackerConfig.trackerParams));
			return;
		} catch (Exception e) {
			Logger.log(e);
		}
		// Reached only after the try failed. One bad entry aborts init, and later entries are
		// never built.
		throw new RuntimeException("Cannot init this Tracker : " + trackerConfig.trackerName);
	}
	
	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		for(Tracker tracker : trackerList){
			tracker.trackEvent(event);
		}
		
	}

}
