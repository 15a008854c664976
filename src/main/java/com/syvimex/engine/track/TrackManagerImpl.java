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
			initThirdPlatform(trackerConfig);
		}
	}

	@Override
	public void release() {
		
	}
	
	public void initThirdPlatform(TrackerConfig jo){
		try {
			// Tracker implementations are looked up by name and built from their parameter map
			Class<?> loginClass = Class.forName("com.syvimex.engine.track." + jo.trackerName + "Tracker");
			Constructor<?> cons = loginClass.getDeclaredConstructor(new Class[]{Map.class});
			Tracker obj = (Tracker) cons.newInstance(new Object[]{jo.trackerParams});
			trackerList.add(obj);
			return;
		} catch (Exception e) {
			Logger.log(e);
		}
		throw new RuntimeException("Cannot init this Tracker : " + jo.trackerName);
	}
	
	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		for(Tracker tracker : trackerList){
			tracker.trackEvent(event);
		}
		
	}

}
