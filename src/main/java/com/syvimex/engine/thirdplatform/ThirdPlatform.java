/*
 * Contract for a third-party platform: its name, parameter lookup by key, login and share
 * requests, and an icon resource id.
 */
package com.syvimex.engine.thirdplatform;

import com.syvimex.manager.ShareManager;
import com.syvimex.utils.NotProguard;

public interface ThirdPlatform extends NotProguard {

	public String getName();

	public String getParam(String key);

	public void requestLogin();

	public void requestShare(ShareManager.ShareRequest shareRequest);

	public int getIconResource();

}
