/*
 * Event bus that routes events to handler methods marked with @Handle. Registration scans a
 * handler's methods and its superclasses' methods, filing the handler under each annotated
 * method's event class name. dispatch looks up handlers by the event's exact runtime class name,
 * invokes each matching method by reflection and drops once-only handlers after their first call.
 */
package com.syvimex.engine.manager;

import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.event.Event;
import com.syvimex.event.Handle;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.event.handler.OnceEventHandler;
import com.syvimex.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventManager implements EngineModule {
		
	/**
	 * Keyed by fully qualified event class name; subclasses of an event type are not matched by a
	 * handler for the parent type.
	 */
	public Map<String, Collection<EventHandler>> handlers;
	
	public EventManager() {
		this.handlers = new HashMap<String, Collection<EventHandler>>();
	}
	
	@Override
	public void init(SyvimexRunConfig runConfig) {
	}
	
	@Override
	public void release() {
		if (this.handlers != null) {
			this.handlers.clear();
			this.handlers = null;
		}
	}
	
	/**
	 * Adds the handler once per annotated method, so two methods for the same event put it in the
	 * queue twice, and dispatch then calls each matching method twice.
	 */
	public void registerHandler(EventHandler handler) {
		Method[] methods = EventManager.getAllMethods(handler.getClass());
		for (Method method : methods) {
			Handle annotation = method.getAnnotation(Handle.class);
			if (annotation == null) continue;
			this.addHandler(annotation.value().getName(), handler);
		}
	}
	
	/**
	 * Queue remove drops one occurrence per annotated method, which balances the additions made by
	 * registerHandler.
	 */
	public void unregisterHandler(EventHandler handler) {
		Method[] methods = EventManager.getAllMethods(handler.getClass());
		for (Method method : methods) {
			Handle annotation = method.getAnnotation(Handle.class);
			if (annotation == null) continue;
			this.removeHandler(annotation.value().getName(), handler);
		}
	}
	
	public <T extends Event> void dispatch(T event) {
		final String eventName = event.getClass().getName();
		// With no handlers for this event class, nothing happens.
		Collection<EventHandler> set = this.handlers.get(eventName);
		if (set == null) return;
		
		synchronized (set) {
			for (EventHandler handler : set) {
				Method[] methods = EventManager.getAllMethods(handler.getClass());
				for (Method method : methods) {
					Handle annotation = method.getAnnotation(Handle.class);
					if (annotation == null) continue;
					if (eventName.equals(annotation.value().getName())) {
						try {
							method.setAccessible(true);
							method.invoke(handler, event);
						} catch (Exception cause) {
							Logger.errorWithTag("EventManager", "Cannot invoke this method : " + method.getName());
							Logger.printException(cause);
						}
						// Removing during the loop works because the ConcurrentLinkedQueue
						// iterator is weakly consistent and does not throw on concurrent change.
						if (handler instanceof OnceEventHandler) {
							this.removeHandler(annotation.value().getName(), handler);
						}
					}
				}
			}
		}
	}
	
	public void addHandler(final String eventType, EventHandler handler) {
		Collection<EventHandler> set = this.handlers.get(eventType);
		if (set == null) {
			// Queues are created lazily on the first handler for an event type.
			set = new ConcurrentLinkedQueue<EventHandler>();
			this.handlers.put(eventType, set);
		}
		synchronized (set) {
			set.add(handler);
		}
	}
	
	public void removeHandler(final String eventType, EventHandler handler) {
		Collection<EventHandler> set = this.handlers.get(eventType);
		if (set == null) return;
		synchronized (set) {
			if (set.contains(handler)) {
				set.remove(handler);
			}
		}
	}
	
	/**
	 * Collects declared methods, private ones included, from the class up through each superclass;
	 * interface methods are not visited.
	 */
	public static Method[] getAllMethods(Class<?> clazz) {
		List<Method> methods = new ArrayList<Method>();
		while (clazz != null) {
			Method[] declaredMethods = clazz.getDeclaredMethods();
			for (Method method : declaredMethods) {
				methods.add(method);
			}
			clazz = clazz.getSuperclass();
		}
		return methods.toArray(new Method[methods.size()]);
	}

}
