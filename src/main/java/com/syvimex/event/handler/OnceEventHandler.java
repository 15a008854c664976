package com.syvimex.event.handler;

/**
 * 处理过一次某类事件后即被移除的处理器。
 */
public interface OnceEventHandler extends EventHandler {
}
