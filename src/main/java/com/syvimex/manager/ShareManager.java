/*
 * Entry point for sharing to a named platform and for asking which platforms are available.
 * ShareRequest is a fluent builder whose setters return the request itself, so calls can be
 * chained. Holder.pendingRequest is one static slot for passing a request to the share screen.
 */
package com.syvimex.manager;

import android.app.Activity;
import android.graphics.Bitmap;

import com.syvimex.event.handler.ShareHandler;
import com.syvimex.utils.NotProguard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 分享管理器接口。
 */
public interface ShareManager extends NotProguard {

	/**
	 * The platform is chosen by name, and the outcome reaches the handler as a ShareEvent.
	 */
	void requestShare(Activity activity, String platformName, ShareRequest shareRequest, ShareHandler shareHandler);

	List<String> getEnabledPlatformNames();

	boolean isPlatformEnabled(String platformName);

	/**
	 * 分享内容。shareMode: 0 发布到动态，1 邀请好友。
	 */
	public static class ShareRequest implements NotProguard {

		/**
		 * 交给分享界面的待处理请求。
		 */
		public static class Holder {
			/**
			 * A single static slot. A second request stored before the first is read replaces it,
			 * and the value outlives the object that stored it.
			 */
			public static ShareRequest pendingRequest;
		}

		private int shareMode;
		private String appName;
		private String caption;
		private String message;
		private String description;
		private String pictureLink;
		private String targetLink;
		private Bitmap pictureSource;
		private String data;
		/**
		 * Starts as an empty map, so getExtraParam returns null for an unknown key instead of
		 * throwing.
		 */
		private Map<String, String> extraParams = new HashMap<String, String>();

		public int getShareMode() {
			return shareMode;
		}

		/**
		 * Values other than the documented 0 and 1 are stored without checking.
		 */
		public ShareRequest setShareMode(int shareMode) {
			this.shareMode = shareMode;
			return this;
		}

		public String getAppName() {
			return appName;
		}

		public ShareRequest setAppName(String appName) {
			this.appName = appName;
			return this;
		}

		public String getCaption() {
			return caption;
		}

		public ShareRequest setCaption(String caption) {
			this.caption = caption;
			return this;
		}

		public String getMessage() {
			return message;
		}

		public ShareRequest setMessage(String message) {
			this.message = message;
			return this;
		}

		public String getDescription() {
			return description;
		}

		public ShareRequest setDescription(String description) {
			this.description = description;
			return this;
		}

		public String getPictureLink() {
			return pictureLink;
		}

		public ShareRequest setPictureLink(String pictureLink) {
			this.pictureLink = pictureLink;
			return this;
		}

		public String getTargetLink() {
			return targetLink;
		}

		public ShareRequest setTargetLink(String targetLink) {
			this.targetLink = targetLink;
			return this;
		}

		public Bitmap getPictureSource() {
			return pictureSource;
		}

		public String getData() {
			return data;
		}

		public String getExtraParam(String key) {
			return extraParams.get(key);
		}
	}
}
