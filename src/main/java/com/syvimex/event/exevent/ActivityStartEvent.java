/*
 * Event with no fields; handlers react to its type alone.
 */
package com.syvimex.event.exevent;

import com.syvimex.event.Event;

public final class ActivityStartEvent implements Event {

}
