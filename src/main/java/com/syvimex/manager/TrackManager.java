/*
 * Tracking entry point, and also an EngineModule, so it is initialised and released with the
 * engine. TrackEvent is a named map of string pairs built fluently; repeating a key overwrites the
 * earlier value.
 */
package com.syvimex.manager;

import com.syvimex.engine.manager.EngineModule;
import com.syvimex.utils.NotProguard;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 统计管理器接口，把事件交给各个Tracker。
 */
public interface TrackManager extends EngineModule, NotProguard {

	void trackEvent(TrackEvent event);

	public static class TrackEvent implements NotProguard {

		public String name;
		public Map<String, String> value = new HashMap<String, String>();

		public TrackEvent(String name) {
			this.name = name;
		}

		public TrackEvent put(String key, String value) {
			this.value.put(key, value);
			return this;
		}
	}
}
