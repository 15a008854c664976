/*
 * Runtime-retained method annotation naming the event class a handler method accepts, so the
 * method can be found by reflection.
 */
package com.syvimex.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记处理某类事件的方法。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Handle {

	Class<? extends Event> value();

}
