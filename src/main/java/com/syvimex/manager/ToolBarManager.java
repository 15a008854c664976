/*
 * Shows, hides and releases the floating toolbar.
 */
package com.syvimex.manager;

import com.syvimex.utils.NotProguard;

/**
 * <p>
 * 悬浮工具栏管理器接口。
 */
public interface ToolBarManager extends NotProguard {

	void show();

	void hide();

	void release();

}
