/*
 * Common type for everything the event manager dispatches; it also carries the NotProguard marker.
 */
package com.syvimex.event;

import com.syvimex.utils.NotProguard;

public interface Event extends NotProguard {
}
