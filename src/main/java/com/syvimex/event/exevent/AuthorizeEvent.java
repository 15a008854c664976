/*
 * Immutable authorization outcome tagged with the platform name, so a handler serving several
 * platforms can tell results apart. The token and extra strings travel unchanged beside the type
 * code.
 */
package com.syvimex.event.exevent;

import com.syvimex.event.Event;

/**
 * type: 0 授权成功(token有效)，1 失败，2 取消。
 */
public final class AuthorizeEvent implements Event {

	private int type;
	private String platformName;
	private String token;
	private String extra;

	public AuthorizeEvent(int type, String platformName, String token, String extra) {
		this.type = type;
		this.platformName = platformName;
		this.token = token;
		this.extra = extra;
	}

	public final int getType() {
		return type;
	}

	public final String getPlatformName() {
		return platformName;
	}

	public final String getToken() {
		return token;
	}

	public final String getExtra() {
		return extra;
	}

}
