/*
 * Immutable share outcome that ShareHandler routes by its result code. data holds the platform's
 * JSON only on success.
 */
package com.syvimex.event;

/**
 * result: 0 分享成功(data为JSON)，1 失败，2 平台被屏蔽，3 平台不支持，4 用户取消。
 */
public final class ShareEvent implements Event {

	private int result;
	private String data;

	public ShareEvent(int result, String data) {
		this.result = result;
		this.data = data;
	}

	public final int getResult() {
		return result;
	}

	public final String getData() {
		return data;
	}

}
