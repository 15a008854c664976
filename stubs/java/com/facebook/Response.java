// Stand-in for the Facebook SDK 3 Graph response.
package com.facebook;

import com.facebook.model.GraphObject;

import java.net.HttpURLConnection;

/**
 * Lacks the SDK's getError, so a failed request cannot be reported.
 */
public class Response {

	private final HttpURLConnection connection;
	private final GraphObject graphObject;

	Response(HttpURLConnection connection, GraphObject graphObject) {
		this.connection = connection;
		this.graphObject = graphObject;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}
}
