package com.syvimex.event.handler;

import com.syvimex.utils.NotProguard;

/**
 * 事件处理器，用{@link com.syvimex.event.Handle}标记处理方法。
 */
public interface EventHandler extends NotProguard {
}
