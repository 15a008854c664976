/*
 * Lifecycle contract for engine modules: init receives the run config, and release undoes it.
 */
package com.syvimex.engine.manager;

import com.syvimex.engine.SyvimexRunConfig;

public interface EngineModule {

	void init(SyvimexRunConfig runConfig);

	void release();

}
