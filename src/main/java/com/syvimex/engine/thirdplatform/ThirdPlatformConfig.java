/*
 * Pairs a platform name with its parameter map; ThirdPlatformManager reads the package-private
 * fields directly.
 */
package com.syvimex.engine.thirdplatform;

import java.util.Map;

public class ThirdPlatformConfig {

	String name;
	Map<String, String> params;

	public ThirdPlatformConfig(String name, Map<String, String> params) {
		this.name = name;
		this.params = params;
	}

}
