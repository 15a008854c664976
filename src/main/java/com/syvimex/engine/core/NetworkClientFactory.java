/*
 * Returns a new HttpNetworkClient on every call. Nothing is cached or shared.
 */
package com.syvimex.engine.core;

import com.syvimex.network.HttpNetworkClient;
import com.syvimex.network.NetworkClient;

public final class NetworkClientFactory {

	public static NetworkClient create() {
		return new HttpNetworkClient();
	}

}
