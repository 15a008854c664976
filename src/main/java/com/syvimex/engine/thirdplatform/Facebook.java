/*
 * Connects the Facebook SDK session to the platform's login and share flow. The constructor
 * registers event handlers that activate app event logging, hand activity results to the active
 * session, and clear tokens after a successful logout. Login opens or reuses a session, then
 * trades its access token for a platform login through ThirdPartyLoginRequest. Sharing makes sure
 * the session is open first, then either posts to the user's feed (mode 0, uploading a photo first
 * when a picture source is given) or shows an app-request dialog (mode 1). Every share outcome
 * goes out as a ShareEvent: 0 on success, 1 on failure, 4 when the dialog is cancelled or returns
 * no request id.
 */
package com.syvimex.engine.thirdplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.TokenCachingStrategy;
import com.facebook.widget.WebDialog;
import com.syvimex.R;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.Handle;
import com.syvimex.event.ShareEvent;
import com.syvimex.event.UserLogoutEvent;
import com.syvimex.event.exevent.ActivityResultEvent;
import com.syvimex.event.exevent.ActivityStartEvent;
import com.syvimex.event.handler.EventHandler;
import com.syvimex.manager.ShareManager;
import com.syvimex.network.ThirdPartyLoginRequest;
import com.syvimex.utils.Logger;

import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook extends BaseThirdPlatform {

	/**
	 * Read lazily by the handlers below, so they use whatever value the constructor has assigned
	 * by the time an event arrives.
	 */
	private String facebookAppId;

	public Facebook(Map<String, String> map) {
		super(map);
		// Handler methods are private and are chosen by their @Handle event type, so each one runs
		// only for its own event class.
		SyvimexController.getInstance().eventManager
				.registerHandler(new EventHandler() {
					@Handle(ActivityStartEvent.class)
					private void onActivityStart(ActivityStartEvent event) {
						AppEventsLogger.activateApp(SyvimexController
								.getInstance().getAnyContext(), facebookAppId);
					}

					@Handle(ActivityResultEvent.class)
					private void onActivityResult(ActivityResultEvent event) {
						// Picks the activity to pass to the session in fallback order: the login
						// activity, then the login manager's current activity, then the controller
						// context cast to Activity.
						Activity activity = SyvimexController.getInstance()
								.loginManager.getLoginActivity();
						if (activity == null) {
							activity = SyvimexController.getInstance()
									.loginManager.getActivity();
						}
						if (activity == null) {
							activity = (Activity) SyvimexController
									.getInstance().getContext();
						}
						// The SDK completes an authorization started by openForRead or
						// requestNewPublishPermissions only when it gets the activity result here.
						Session.getActiveSession().onActivityResult(activity,
								event.getRequestCode(), event.getResultCode(),
								event.getData());
					}

					@Handle(UserLogoutEvent.class)
					private void onUserLogout(UserLogoutEvent event) {
						// Only result 0 clears the cached token, so the next login has to
						// authorize again instead of reusing the old session.
						if (event.getResult() == 0) {
							Session session = Session.getActiveSession();
							if (session != null) {
								session.closeAndClearTokenInformation();
							}
						}
					}
				});
		// Must run before createFacebookSession below, which passes this id to the Session
		// constructor.
		facebookAppId = map.get("appId");
		if (Session.getActiveSession() == null) {
			createFacebookSession();
		}
	}

	/**
	 * Trades a Facebook access token for a platform login under the name "facebook". On success
	 * the user info is saved and the login screen is closed; on failure the reason is shown as a
	 * toast.
	 */
	private void requestFBLogin(String token) {
		new ThirdPartyLoginRequest("facebook", token, null) {
			@Override
			protected void onLoginSuccess(String userId,
					String displayName, String loginToken,
					String tpName, String tpUid) {

				SyvimexController.getInstance().saveUserInfo(userId, displayName,
						loginToken, tpName, tpUid);

				Activity activity = SyvimexController.getInstance()
						.loginManager.getLoginActivity();
				// If the login activity reference is gone, the user info is still saved but the
				// screen stays open.
				if (activity != null) {
					activity.finish();
				} else {
					Logger.warn("Facebook",
							"Cannot get LoginActivity From Reference.");
				}
			}

			@Override
			protected void onLoginFailed(String reason) {
				Logger.info("Facebook TPLogin Failed.");
				SyvimexController.getInstance().showToast(reason);
			}
		}.connect();
	}

	/**
	 * Builds the session through the constructor taking (Context, app id, TokenCachingStrategy,
	 * boolean), reached by reflection with setAccessible. It then makes the result the active
	 * session so every later getActiveSession call sees it. Any reflection failure is logged and
	 * turned into a RuntimeException.
	 */
	private Session createFacebookSession() {
		Logger.info("Facebook", "createFacebookSession is called.");
		Session newSession;
		try {
			Constructor<Session> session = Session.class.getDeclaredConstructor(
					Context.class, String.class, TokenCachingStrategy.class,
					boolean.class);
			session.setAccessible(true);
			newSession = session.newInstance(SyvimexController.getInstance()
					.getContext(), facebookAppId, null, true);
		} catch (Exception e) {
			Logger.error(e);
			throw new RuntimeException("Cannot init Facebook Session.");
		}
		Session.setActiveSession(newSession);
		return newSession;
	}

	private void openFacebookAuthorize() {
		Activity activity = SyvimexController.getInstance().loginManager
				.getLoginActivity();
		// Without a login activity nothing is opened and only a warning is logged, so the login
		// request silently ends.
		if (activity != null) {
			Session.OpenRequest fbRequest = new Session.OpenRequest(activity);
			fbRequest.setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session s, SessionState state, Exception e) {
					if (s.isOpened()) {
						// The callback removes itself once the session opens, so later state
						// changes on the same session don't start a second platform login.
						Session.getActiveSession().removeCallback(this);
						String accessToken = s.getAccessToken();
						Logger.info("Get Facebook token.");
						requestFBLogin(accessToken);
					} else {
						Logger.warning("requestLogin onSessionStatusChanged , not in opened : "
								+ state);
						Logger.warning("exception : " + e);
					}
				}
			});
			// Asks only for read permissions here; publish_actions is requested separately when a
			// feed share needs it.
			fbRequest.setPermissions("public_profile", "email",
					"user_friends", "user_birthday", "user_location",
					"user_hometown", "user_interests");
			Session.getActiveSession().openForRead(fbRequest);
		} else {
			Logger.warn("Facebook",
					"openFacebookAuthorize cannot get LoginActivity ref.");
		}
	}

	@Override
	public void requestLogin() {
		Session session = Session.getActiveSession();
		if (session.isOpened()) {
			Logger.info("requestFacebookLogin : Session is opened.");
			requestFBLogin(session.getAccessToken());
		} else if (session.isClosed()) {
			Logger.info("requestFacebookLogin : Session is closed , try create a new session.");
			createFacebookSession();
			openFacebookAuthorize();
		} else {
			Logger.info("requestFacebookLogin : Session is in unknown state.");
			openFacebookAuthorize();
		}
	}

	/**
	 * Posts the bundle to /me/feed asynchronously. HTTP 200 dispatches ShareEvent 0 with the new
	 * post id as JSON, for example id 42 gives {"post_id":"42"}. Any other status, or an exception
	 * while reading the response, dispatches ShareEvent 1.
	 */
	private void postToFeed(Bundle bundle) {
		Request request = new Request(Session.getActiveSession(), "/me/feed",
				bundle, HttpMethod.POST, new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						try {
							if (response.getConnection().getResponseCode() == HttpURLConnection.HTTP_OK) {
								String id = response.getGraphObject()
										.getInnerJSONObject().getString("id");
								String resultJson = "{\"post_id\":\"" + id
										+ "\"}";
								SyvimexController.getInstance().eventManager
										.dispatch(new ShareEvent(0, resultJson));
							} else {
								Logger.warning("Facebook Share return code : "
										+ response.getConnection()
												.getResponseCode());
								SyvimexController.getInstance().eventManager
										.dispatch(new ShareEvent(1, null));
							}
						} catch (Exception e) {
							Logger.error(e);
							SyvimexController.getInstance().eventManager
									.dispatch(new ShareEvent(1, null));
						}
					}
				});
		request.executeAsync();
	}

	private void doFeed(final ShareManager.ShareRequest request) {
		List<String> permissions = Session.getActiveSession().getPermissions();
		// The permission is checked again because doFeed is also reached from the
		// permission-request callback, which fires on any opened state, including one where
		// publish permission was refused.
		if (!permissions.contains("publish_actions")) {
			Logger.warning("Have no publish permission , share failed.");
			SyvimexController.getInstance().eventManager.dispatch(new ShareEvent(
					1, null));
		} else {
			// With a picture source the photo is uploaded first, and its returned id is attached
			// to the feed post as object_attachment. Without one, the picture link is passed
			// directly as "picture".
			if (request.getPictureSource() != null) {
				Request uploadPhotoRequest = Request
						.newUploadPhotoRequest(Session.getActiveSession(),
								request.getPictureSource(),
								new Request.Callback() {
									@Override
									public void onCompleted(Response response) {
										try {
											if (response.getConnection()
													.getResponseCode() == HttpURLConnection.HTTP_OK) {
												String id = response
														.getGraphObject()
														.getInnerJSONObject()
														.getString("id");
												Bundle bundle = new Bundle();

												String actionName = request
														.getExtraParam("action_name");
												String actionLink = request
														.getExtraParam("action_link");
												// The actions entry is added only when both the name
												// and the link are non-empty, serialized as a JSON
												// object with "name" and "link" keys.
												if (!TextUtils
														.isEmpty(actionName)
														&& !TextUtils
																.isEmpty(actionLink)) {
													JSONObject actionObject = new JSONObject();
													actionObject.put("name",
															actionName);
													actionObject.put("link",
															actionLink);
													bundle.putString("actions",
															actionObject
																	.toString());
												}

												bundle.putString(
														"object_attachment", id);
												bundle.putString("name",
														request.getAppName());
												bundle.putString("message",
														request.getMessage());
												bundle.putString("caption",
														request.getCaption());
												bundle.putString(
														"description",
														request.getDescription());
												bundle.putString("link",
														request.getTargetLink());
												postToFeed(bundle);
											} else {
												SyvimexController.getInstance().eventManager
														.dispatch(new ShareEvent(
																1, null));
											}
										} catch (Exception e) {
											Logger.error(e);
											SyvimexController.getInstance().eventManager
													.dispatch(new ShareEvent(1,
															null));
										}
									}
								});
				uploadPhotoRequest.executeAsync();
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("name", request.getAppName());
				bundle.putString("message", request.getMessage());
				bundle.putString("caption", request.getCaption());
				bundle.putString("description", request.getDescription());
				bundle.putString("link", request.getTargetLink());
				bundle.putString("picture", request.getPictureLink());
				postToFeed(bundle);
			}

		}
	}

	@Override
	public void requestShare(final ShareManager.ShareRequest request) {
		// An unopened session is authorized first, and the callback calls requestShare again,
		// which then takes the opened branch. A closed session gets a new one first.
		if (!Session.getActiveSession().isOpened()) {
			Logger.info("requestShare , SessionState : "
					+ Session.getActiveSession().getState());
			if (Session.getActiveSession().isClosed()) {
				Logger.info("requestShare , Session : closed");
				createFacebookSession();
				requestAuthorizeAndShare(request);
			} else {
				Logger.info("requestShare , Session : not closed");
				requestAuthorizeAndShare(request);
			}
		} else {
			// Mode 0 is a feed post and mode 1 is an app-request dialog; any other mode does
			// nothing and dispatches no ShareEvent.
			if (request.getShareMode() == 0) {
				List<String> permissions = Session.getActiveSession()
						.getPermissions();
				if (permissions.contains("publish_actions")) {
					/* have publish permission */
					doFeed(request);
				} else {
					/* request publish permission */
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							SyvimexController.getInstance().loginManager
									.getActivity(), "publish_actions");
					newPermissionsRequest
							.setCallback(new Session.StatusCallback() {
								@Override
								public void call(final Session s,
										SessionState state, Exception e) {
									if (s.isOpened()) {
										Session.getActiveSession()
												.removeCallback(this);
										doFeed(request);
									} else {
										Logger.warning("requestNewPermission onSessionStatusChanged , not in opened : "
												+ state);
										Logger.warning("exception : " + e);
									}
								}
							});
					Session.getActiveSession().requestNewPublishPermissions(
							newPermissionsRequest);
				}
			} else if (request.getShareMode() == 1) {
				WebDialog.RequestsDialogBuilder requestsDialogBuilder = new WebDialog.RequestsDialogBuilder(
						SyvimexController.getInstance().getAnyContext(),
						Session.getActiveSession());
				WebDialog requestDialog = requestsDialogBuilder
						.setOnCompleteListener(new WebDialog.OnCompleteListener() {
							@Override
							public void onComplete(Bundle values,
									FacebookException error) {
								// With no error, a missing "request" value is treated like a
								// cancel (code 4). A cancellation exception also gives 4, and any
								// other error gives 1.
								if (error == null) {
									String requestId = values.getString("request");
									if (requestId != null) {
										JSONObject jsonObject = new JSONObject();
										JSONArray tos = new JSONArray();
										try {
											jsonObject.put("request_id",
													requestId);
										} catch (JSONException e) {

										}
										// Each value whose key contains "to" is added as a
										// recipient. For example, request id R with two recipient
										// keys holding A and B gives
										// {"request_id":"R","to":["A","B"]}.
										for (String key : values.keySet()) {
											if (key.contains("to")) {
												tos.put(values.getString(key));
											}
										}
										try {
											jsonObject.put("to", tos);
										} catch (JSONException e) {

										}

										SyvimexController.getInstance().eventManager
												.dispatch(new ShareEvent(0,
														jsonObject.toString()));
									} else {
										SyvimexController.getInstance().eventManager
												.dispatch(new ShareEvent(4, null));
									}
								} else {
									if (error instanceof FacebookOperationCanceledException) {
										SyvimexController.getInstance().eventManager
												.dispatch(new ShareEvent(4, null));
									} else {
										SyvimexController.getInstance().eventManager
												.dispatch(new ShareEvent(1, null));
									}
								}
							}
						}).setData(request.getData())
						.setMessage(request.getDescription())
						.setTitle(request.getCaption()).build();
				requestDialog.show();
			}
		}
	}

	/**
	 * Opens the session with basic read permissions from the login manager's activity. Once it is
	 * open, the share is retried through requestShare.
	 */
	private void requestAuthorizeAndShare(
			final ShareManager.ShareRequest request) {
		Session.OpenRequest loginRequest = new Session.OpenRequest(
				SyvimexController.getInstance().loginManager
						.getActivity());
		loginRequest.setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session s, SessionState state, Exception e) {
				if (s.isOpened()) {
					Session.getActiveSession().removeCallback(this);
					requestShare(request);
				} else {
					Logger.warning("requestAuthorizeAndShare onSessionStatusChanged , not in opened : "
							+ state);
					Logger.warning("exception : " + e);
				}
			}
		});
		loginRequest.setPermissions("public_profile", "user_friends");
		Session.getActiveSession().openForRead(loginRequest);
	}

	@Override
	public String getName() {
		// Returns "Facebook", so this platform is identified by its class name.
		return getClass().getSimpleName();
	}

	@Override
	public int getIconResource() {
		return R.drawable.syvimex_fb_icon;
	}

}
