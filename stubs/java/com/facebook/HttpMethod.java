// Stand-in for the Facebook SDK 3 Graph request methods.
package com.facebook;

/**
 * Only POST here; the SDK also has GET and DELETE.
 */
public enum HttpMethod {
	POST
}
