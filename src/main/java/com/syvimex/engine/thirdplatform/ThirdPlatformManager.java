/*
 * Builds the third platforms listed in the run config and keeps them by name. Each config's name
 * selects a class in this package by reflection. That class is constructed with the config's
 * parameter map. Any failure is logged and rethrown as a RuntimeException naming the platform, so
 * init stops at the first bad entry.
 */
package com.syvimex.engine.thirdplatform;

import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.engine.manager.EngineModule;
import com.syvimex.utils.Logger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThirdPlatformManager implements EngineModule {

	/**
	 * A LinkedHashMap keeps config order for getEnabledThirdPlatformNames. A duplicate name
	 * replaces the earlier instance but keeps its original position.
	 */
	private Map<String, ThirdPlatform> platforms = new LinkedHashMap<>();

	@Override
	public void init(SyvimexRunConfig runConfig) {
		for (ThirdPlatformConfig config : runConfig.getThirdPlatformList()) {
			initThirdPlatform(config);
		}
	}

	@Override
	public void release() {
		platforms.clear();
	}

	public void initThirdPlatform(ThirdPlatformConfig config) {
		try {
			// Platforms are looked up by name and built from their parameter map
			Class<?> platformClass = Class.forName("com.syvimex.engine.thirdplatform." + config.name);
			// The platform class must declare a constructor taking exactly one Map, as
			// BaseThirdPlatform's subclasses can.
			Constructor<?> constructor = platformClass.getDeclaredConstructor(Map.class);
			platforms.put(config.name, (ThirdPlatform) constructor.newInstance(config.params));
			return;
		} catch (Exception e) {
			Logger.log(e);
		}
		// Reached only when the try block threw, because success returns early.
		throw new RuntimeException("Cannot init this ThirdPlatform : " + config.name);
	}

	public List<String> getEnabledThirdPlatformNames() {
		// Returns a copy, so callers cannot change the registry through the list.
		return new ArrayList<>(platforms.keySet());
	}

	public boolean isThirdPlatformEnabled(String name) {
		return platforms.containsKey(name);
	}

	public ThirdPlatform getThirdPlatformByName(String name) {
		return platforms.get(name);
	}

}
