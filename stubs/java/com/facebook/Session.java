// Stand-in for the Facebook SDK 3 session: the local Facebook signs its one user in with a new token each time.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Session {

	public static final String USER_ID = "fb" + new Random().nextInt(Integer.MAX_VALUE);
	private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
	private static volatile Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;

	Session(Context context, String applicationId, TokenCachingStrategy tokenCachingStrategy, boolean loadTokensFromCache) {
		Log.i("FacebookSDK", "Session for app " + applicationId);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** The Facebook user id a live token belongs to, or null. */
	public static String userOf(String token) {
		return tokens.contains(token) ? USER_ID : null;
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	/**
	 * Opens at once with a new random token, with no login activity and no check of the current
	 * state. The SDK starts a login and throws if the session is already open.
	 */
	public void openForRead(OpenRequest request) {
		accessToken = UUID.randomUUID().toString();
		tokens.add(accessToken);
		authorize(request);
	}

	/**
	 * Reports plain OPENED and skips the SDK's check that the session is open. The SDK reports
	 * OPENED_TOKEN_UPDATED.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		authorize(request);
	}

	private void authorize(AuthorizationRequest request) {
		permissions.addAll(request.permissions);
		callbacks.add(request.callback);
		change(SessionState.OPENED);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Authorization completes at once here, so no result is ever pending.
		return false;
	}

	public void closeAndClearTokenInformation() {
		tokens.remove(accessToken);
		accessToken = null;
		permissions.clear();
		change(SessionState.CLOSED);
	}

	/**
	 * Calls the callbacks synchronously on the caller's thread, where the SDK posts them to a
	 * handler.
	 */
	private void change(SessionState newState) {
		state = newState;
		Log.i("FacebookSDK", "Session " + state + " " + permissions);
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, state, null);
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class AuthorizationRequest {
		List<String> permissions = Collections.emptyList();
		StatusCallback callback;

		public void setCallback(StatusCallback callback) {
			this.callback = callback;
		}
	}

	public static class OpenRequest extends AuthorizationRequest {
		public OpenRequest(Activity activity) {
		}

		public void setPermissions(String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}

	public static class NewPermissionsRequest extends AuthorizationRequest {
		public NewPermissionsRequest(Activity activity, String... permissions) {
			this.permissions = Arrays.asList(permissions);
		}
	}
}
