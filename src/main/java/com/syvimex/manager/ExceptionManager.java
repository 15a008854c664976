/*
 * Declares exception capture: switching on automatic catching of uncaught exceptions and reporting
 * caught ones, with or without the thread they occurred on.
 */
package com.syvimex.manager;

import com.syvimex.utils.NotProguard;

/**
 * <p>
 * 异常捕获管理器接口。
 */
public interface ExceptionManager extends NotProguard {

	/**
	 * 开启未捕获异常的自动捕获。
	 */
	void enableAutoCatchException();
	
	/**
	 * 通知App发生了某些异常。
	 * @param thread 异常所在的线程对象实例
	 * @param throwable App发生的异常Throwable
	 */
	void notifyException(Thread thread, Throwable throwable);

	void notifyException(Throwable throwable);

}
