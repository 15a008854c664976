/*
 * Forwards engine track events to the Adjust SDK. The constructor needs the controller's context
 * and event manager. It ties Adjust resume and pause to activity start and stop events, builds
 * Adjust's activity handler from the parameter map, and records which Adjust tag each engine event
 * name maps to. trackEvent only reads that tag table.
 */
package com.syvimex.engine.track;

import com.adjust.sdk.ActivityHandler;
import com.adjust.sdk.Adjust;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.Handle;
import com.syvimex.event.exevent.ActivityStartEvent;
import com.syvimex.event.exevent.ActivityStopEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.manager.TrackManager;
import com.syvimex.ui.widget.InputField;
import com.syvimex.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class AdjustTracker implements Tracker {
	
	private Map<String, String> adjustTagMap;
	
    public AdjustTracker(Map<String, String> adjustParams){
    	
    	SyvimexController.getInstance().eventManager.registerHandler(new EventHandler() {
    		@Handle(ActivityStartEvent.class)
    		private void onActivityStart(ActivityStartEvent event){
    			Adjust.onResume();
            }
    		
    		@Handle(ActivityStopEvent.class)
    		private void onActivityStop(ActivityStopEvent event){
    			Adjust.onPause();
    		}
    		
    	});
    	
    	// The controller's debug flag picks the environment: sandbox when debugging, production
    	// otherwise. Boolean.parseBoolean turns a missing or non-"true" eventBuffering value into
    	// false.
    	Adjust.activityHandler = new ActivityHandler(SyvimexController.getInstance().getContext().getApplicationContext(),
    			adjustParams.get("appToken"),
    			SyvimexController.debugMode ? "sandbox" : "production",
                            adjustParams.get("logLevel"),
                            Boolean.parseBoolean(adjustParams.get("eventBuffering")));
    	
    	// Keys are the event names trackEvent receives. A param missing from the map stores null,
    	// which later counts as no tag.
    	adjustTagMap = new HashMap<String, String>();
    	adjustTagMap.put("OPEN", adjustParams.get("open_tag"));
    	adjustTagMap.put("LOGIN", adjustParams.get("login_tag"));
    	adjustTagMap.put("LOGIN_TP", adjustParams.get("tp_login_tag"));
    	adjustTagMap.put("REGISTER", adjustParams.get("register_tag"));
    	adjustTagMap.put("CREATE_ORDER", adjustParams.get("create_order_tag"));
    	adjustTagMap.put("FINISH_ORDER", adjustParams.get("finish_order_tag"));
	}


	@Override
	public void trackEvent(TrackManager.TrackEvent event) {
		Logger.log("Adjust Track Event by Name : " + event.name);
		String tag = adjustTagMap.get(event.name);
		// Events whose tag fails this check are only logged and never sent to Adjust.
		if(InputField.isNotBlank(tag)){
			Adjust.trackEvent(tag, event.value);
		}else{
			Logger.log("Cannot find Adjust tag by Name : " + event.name);
		}
	}

}
