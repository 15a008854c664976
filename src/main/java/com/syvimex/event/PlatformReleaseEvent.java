/*
 * Event with no fields; handlers react to its type alone.
 */
package com.syvimex.event;

public final class PlatformReleaseEvent implements Event {

}
