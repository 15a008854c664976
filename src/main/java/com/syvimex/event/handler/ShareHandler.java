/*
 * Share callback whose private annotated method maps ShareEvent codes 0 to 4 onto the abstract
 * hooks. Only the success hook receives the data string. It is a plain EventHandler, not a
 * OnceEventHandler.
 */
package com.syvimex.event.handler;

import com.syvimex.event.Handle;
import com.syvimex.event.ShareEvent;

public abstract class ShareHandler implements EventHandler {

	@Handle(ShareEvent.class)
	private void onShare(ShareEvent event) {
		switch (event.getResult()) {
		case 0:
			this.onShareSuccess(event.getData());
			break;
		case 1:
			this.onShareFailed();
			break;
		case 2:
			this.onPlatformDisabled();
			break;
		case 3:
			this.onPlatformNotSupport();
			break;
		case 4:
			this.onUserCancel();
			break;
		// Codes outside 0 to 4 call no hook.
		default:
			break;
		}
	}

	/**
	 * @param data
	 *            平台返回的JSON字符串。
	 */
	protected abstract void onShareSuccess(String data);

	protected abstract void onShareFailed();

	protected abstract void onPlatformDisabled();

	protected abstract void onPlatformNotSupport();

	protected abstract void onUserCancel();

}
