/*
 * Holds one HTTP call's address, method, parameters and Response, plus three status flags. connect
 * hands the request to the controller's shared client, whose execute calls onConnectStart,
 * performs the call and then calls onConnectStop. Callers can poll the flags meanwhile.
 */
package com.syvimex.network;

import com.syvimex.engine.controller.SyvimexController;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 网络请求的基类。
 * <p>
 * 可以通过{@link #connect()}来直接自动和服务器进行交互
 * <p>
 * 在调用{@link #connect()}后可以提取{@link #isProcessing()}获取当前是否链接完毕<br>
 * 可以通过{@link #isInterrupted()}获取当前请求是否被中断<br>
 * {@link #isFinished()}获取当前是否已经完成了链接
 */
public class NetworkRequest {
	
	/**
	 * Volatile because the flags are written on the connecting thread and read from the caller's
	 * thread.
	 */
	protected volatile boolean interrupted = false;
	protected volatile boolean finished = false;
	protected volatile boolean processing = false;
	protected Map<String, String> paramMap;
	protected String requestMethod;
	protected String requestAddress;
	protected Response response;
	
	public NetworkRequest() {
		paramMap = new HashMap<String, String>();
		// POST is the default; the HTTP client may switch it to GET for a retry.
		requestMethod = "POST";
	}
	
	public void connect() {
		SyvimexController.getInstance().httpClient.execute(NetworkRequest.this);
	}
	
	public NetworkRequest setRequestAddress(String requestAddress) {
		this.requestAddress = requestAddress;
		return this;
	}
	
	public NetworkRequest addParam(String key, String value) {
		paramMap.put(key, value);
		return this;
	}
	
	public NetworkRequest setResponse(Response response) {
		this.response = response;
		return this;
	}
	
	public NetworkRequest setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
		return this;
	}

	public boolean isInterrupted() {
		return interrupted;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isProcessing() {
		return processing;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public String getRequestAddress() {
		return requestAddress;
	}

	public Map<String, String> getParamMap() {
		return paramMap;
	}

	public Response getResponse() {
		return response;
	}

	/**
	 * Clears only the flags; parameters, address and method stay as they are.
	 */
	public void reset() {
		interrupted = false;
		finished = false;
		processing = false;
	}
	
	public void interrupt() {
		// Only sets the flag. The client checks it before and after the HTTP call and then drops
		// the callback.
		interrupted = true;
	}
	
	protected void onConnectStart() {
		processing = true;
	}
	
	protected void onConnectStop() {
		processing = false;
		finished = true;
	}
}
