// Stand-in for the Facebook SDK 3 session states.
package com.facebook;

/**
 * Only three of the SDK's seven states.
 */
public enum SessionState {
	CREATED, OPENED, CLOSED
}
