/*
 * Runs a NetworkRequest through its lifecycle: onConnectStart, then the subclass's doRequest, then
 * onConnectStop, either on a watched worker thread or directly on the caller's thread.
 */
package com.syvimex.network;

import com.syvimex.utils.Logger;

/**
 *<p>
 *网络请求客户端相关基类。
 *<p>
 *所有的网络请求模块实现所用的网络层框架必须继承该类，具体的请求由子类实现。
 *<p>
 *可以通过{@link #execute(NetworkRequest)}调用网络上传数据的请求。
 */
public abstract class NetworkClient {

	private boolean watchdogEnabled = true;
	protected NetworkClient() {

	}
	
	/**
	 * 执行{@link NetworkRequest}的链接请求和对应回调。
	 * <p>
	 * 可以通过{@link NetworkRequest#isProcessing()}判断是否请求未完成，也可以通过{@link NetworkRequest#isInterrupted()}获取请求的中断状态。
	 * @param request 本次即将执行的网络上传请求对象
	 */
	public final void execute(final NetworkRequest request) {
		if (watchdogEnabled) {
			// With the watchdog on, execute returns at once, and the request and its callbacks run
			// on this new thread.
			final Thread thread = new Thread() {
				@Override
				public void run() {
					request.onConnectStart();
					doRequest(request);
					request.onConnectStop();
				}
			};
			new Thread() {
				@Override
				public void run() {
					try {
						// 等待连接线程执行，超时后尝试中断它
						Thread.sleep(11 * 1000);
					} catch (InterruptedException e) {
						Logger.warn("NetworkClient", "Network Daemon Thread has been interrupted.");
					}
					// After 11 seconds a still-running connection thread is interrupted. This
					// interrupts only the Java thread and does not set the request's interrupted
					// flag, so a callback can still follow.
					if (thread.isAlive()) {
						Logger.debug("NetworkClient", "Connect Thread run 10s , try interrupt it.");
						thread.interrupt();
					}
				}
			}.start();
			thread.start();
		} else {
			// Without the watchdog everything runs synchronously on the caller's thread.
			request.onConnectStart();
			doRequest(request);
			request.onConnectStop();
		}
	}

	public final void disableWatchdog(boolean disable) {
		this.watchdogEnabled = !disable;
	}
	
	protected abstract void doRequest(NetworkRequest request);
}
