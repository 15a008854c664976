/*
 * Starts a share flow. It registers the caller's handler on the event manager, replacing the
 * previous one, and records the caller's activity with the login manager. When the platform is
 * enabled, it opens ShareActivity; otherwise it dispatches a ShareEvent at once. The notify
 * methods report outcomes as ShareEvent codes 0 to 3, and only code 0 carries the platform name.
 */
package com.syvimex.engine.manager.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.ShareEvent;
import com.syvimex.event.handler.ShareHandler;
import com.syvimex.manager.ShareManager;
import com.syvimex.ui.share.ShareActivity;

import java.util.List;

public class ShareManagerImpl implements ShareManager {

	/**
	 * The handler registered by the last request, kept so the next request can unregister it.
	 */
	protected ShareHandler lastHandler;

	@Override
	public void requestShare(Activity activity, String platformName, final ShareRequest shareRequest,
			final ShareHandler shareHandler) {
		// Only one share handler stays registered at a time. The previous one is removed even when
		// the new handler is null.
		if (this.lastHandler != null) {
			SyvimexController.getInstance().eventManager
					.unregisterHandler(this.lastHandler);
		}

		if (shareHandler != null) {
			SyvimexController.getInstance().eventManager.registerHandler(shareHandler);

			this.lastHandler = shareHandler;
		}

		SyvimexController.getInstance().loginManager.setActivity(activity);

		if (SyvimexController.getInstance().thirdPlatformManager
				.isThirdPlatformEnabled(platformName)) {
			// The request is passed to the share screen through a static holder rather than the
			// intent; the intent extras carry only the platform name.
			ShareRequest.Holder.pendingRequest = shareRequest;
			Context context = SyvimexController.getInstance().getContext();
			// The intent is built from the controller's context, not from the activity argument.
			Intent intent = new Intent(context, ShareActivity.class);
			intent.putExtra("platform_name", platformName);

			context.startActivity(intent);
		} else {
			this.notifyPlatformDisabled();
		}

	}

	@Override
	public List<String> getEnabledPlatformNames() {
		return SyvimexController.getInstance().thirdPlatformManager
				.getEnabledThirdPlatformNames();
	}

	@Override
	public boolean isPlatformEnabled(String platformName) {
		return SyvimexController.getInstance().thirdPlatformManager
				.isThirdPlatformEnabled(platformName);
	}

	protected void notifyShareSuccess(String platformName) {
		SyvimexController
				.getInstance()
				.eventManager
				.dispatch(new ShareEvent(0, platformName));
	}

	protected void notifyShareFailed() {
		SyvimexController.getInstance().eventManager
				.dispatch(new ShareEvent(1, null));
	}

	protected void notifyPlatformDisabled() {
		SyvimexController.getInstance().eventManager
				.dispatch(new ShareEvent(2, null));
	}

	protected void notifyPlatformNotSupport() {
		SyvimexController
				.getInstance()
				.eventManager
				.dispatch(new ShareEvent(3, null));
	}
}
