/*
 * Base for third platforms. It keeps the parameter map given at construction and reads single
 * values from it by key.
 */
package com.syvimex.engine.thirdplatform;

import java.util.Map;

public abstract class BaseThirdPlatform implements ThirdPlatform {

	protected Map<String, String> params;

	public BaseThirdPlatform(Map<String, String> params) {
		this.params = params;
	}

	@Override
	public String getParam(String key) {
		return this.params.get(key);
	}

}
