/*
 * Central engine object: the constructor copies the run configuration into public fields and
 * builds the network client, session and every manager, while static helpers later start or stop
 * managers and fill localized strings by reflection. Other code reaches it through getInstance,
 * which only works once the static instance field has been assigned. The rest keeps UI work on the
 * main looper through a single Handler. The progress dialog is driven by a small state machine
 * shared between showProgress, hideProgress and the dialog's show and dismiss listeners. The
 * user-saving methods update the in-memory session and the stored preferences together.
 */
package com.syvimex.engine.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.syvimex.R;
import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.engine.core.ModuleManager;
import com.syvimex.engine.core.NetworkClientFactory;
import com.syvimex.engine.manager.EngineModule;
import com.syvimex.engine.manager.EventManager;
import com.syvimex.engine.manager.UserInfoManager;
import com.syvimex.engine.manager.impl.ExceptionManagerImpl;
import com.syvimex.engine.manager.impl.LoginManager;
import com.syvimex.engine.manager.impl.ShareManagerImpl;
import com.syvimex.engine.thirdplatform.ThirdPlatformManager;
import com.syvimex.engine.track.TrackManagerImpl;
import com.syvimex.manager.ExceptionManager;
import com.syvimex.manager.ShareManager;
import com.syvimex.manager.TrackManager;
import com.syvimex.network.NetworkClient;
import com.syvimex.ui.widget.InputField;
import com.syvimex.utils.Logger;
import com.syvimex.utils.SyvimexString;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

final public class SyvimexController {
	/**
	 * Nothing shown here assigns this field, the constructor included, so getInstance,
	 * initManagers and releaseManagers depend on it being set from outside.
	 */
	public static SyvimexController instance;
	
	public static SyvimexController getInstance() {
		if (instance == null) {
			throw new RuntimeException("Cannot get SyvimexController instance.");
		}
		return instance;
	}
	
	/**
	 * Held softly, so the Context can be collected; getContext and exit both check for a cleared
	 * reference.
	 */
	private SoftReference<Context> contextReference;
	/**
	 * Static, so every instance shares the debug flag of the most recently built config.
	 */
	public static boolean debugMode;
	public String appId;
	public String appKey;
	public String channelId;
	public int screenOrientation;
	public String locale;
	public float density;
	
	public SystemInfo systemInfo;
	private Handler mainHandler;
	public NetworkClient httpClient;
	public UserSession userSession;

	public ShareManager shareManager;
	public ThirdPlatformManager thirdPlatformManager;
	public LoginManager loginManager;
	public ExceptionManager exceptionManager;
	public UserInfoManager userInfoManager;
	public ModuleManager moduleManager;
	public EventManager eventManager;
	public TrackManager trackManager;
	
	public SyvimexController(SyvimexRunConfig config) {
		
		this.contextReference = new SoftReference<Context>(config.getContext());
		
		SyvimexController.debugMode = config.isDebug();
		this.appId = config.getAppId();
		this.appKey = config.getAppKey();
		this.channelId = config.getChannelId();
		this.screenOrientation = config.getScreenOrientation();
		// An explicit config locale wins; otherwise the device configuration locale is used. Only
		// the language code is kept, for example "en" from en_US.
		this.locale = (config.getLocale() == null) ? config.getContext().getResources().getConfiguration().locale.getLanguage() : config.getLocale().getLanguage();
		
		this.systemInfo = new SystemInfo(config);
		this.mainHandler = new Handler(Looper.getMainLooper());
		this.httpClient = NetworkClientFactory.create();
		this.userSession = new UserSession();
		
		this.shareManager = new ShareManagerImpl();
		this.exceptionManager = new ExceptionManagerImpl();
		this.thirdPlatformManager = new ThirdPlatformManager();
		this.loginManager = new LoginManager();
		this.userInfoManager = new UserInfoManager();
		this.moduleManager = new ModuleManager();
		this.eventManager = new EventManager();
		this.trackManager = new TrackManagerImpl();
		
		this.density = config.getContext().getResources().getDisplayMetrics().density;
	}
	
	// Calls init on every declared field whose type is an EngineModule.
	public static void initManagers(SyvimexRunConfig config) {
		Field[] declaredFields = SyvimexController.class.getDeclaredFields();
		for (Field field : declaredFields) {
			field.setAccessible(true);
			try {
				// Used as a type test: asSubclass throws ClassCastException when the field's
				// declared type is not an EngineModule, and the loop skips it. The test uses the
				// declared type, not the runtime class of the value in the field.
				field.getType().asSubclass(EngineModule.class);
			} catch (ClassCastException cause) {
				continue;
			}
			try {
				((EngineModule) field.get(SyvimexController.instance)).init(config);
			} catch (Exception cause) {
				Logger.error("Init Manager Failed : " + field.getName());
				Logger.printException(cause);
			}
		}
	}
	
	// Calls release on every declared field whose type is an EngineModule.
	public static void releaseManagers() {
		Field[] declaredFields = SyvimexController.class.getDeclaredFields();
		for (Field field : declaredFields) {
			field.setAccessible(true);
			try {
				field.getType().asSubclass(EngineModule.class);
			} catch (ClassCastException cause) {
				continue;
			}
			try {
				((EngineModule) field.get(SyvimexController.instance)).release();
			} catch (Exception cause) {
				Logger.error("Release Manager Failed : " + field.getName());
				Logger.printException(cause);
			}
		}
	}
	
	/**
	 * Finishes the Activity only when the stored context is still alive and is an Activity;
	 * otherwise it only logs why it could not.
	 */
	public final void exit() {
		if (this.contextReference == null) {
			Logger.error("requestExitContext Failed , contextReference is null.");
		} else if (this.contextReference.get() == null) {
			Logger.error("requestExitContext Failed , context is null.");
		} else if (!(this.contextReference.get() instanceof Activity)) {
			Logger.error("requestExitContext Failed , context is not Activity.");
		} else {
			((Activity)this.contextReference.get()).finish();
		}
	}
	
	// Fills the public fields of SyvimexString from the app's "syvimex_" string resources.
	public static void initStrings(Context context) {
		Resources resources = context.getResources();
		
		Class<?> rClass = null;
		try {
			// Looks up the app's generated R class by package name, so the package name must match
			// the R class package.
			rClass = Class.forName(context.getPackageName() + ".R");
		} catch (ClassNotFoundException cause) {
			throw new RuntimeException("SyvimexPlatform Init Failed : Cannot find R class of Context : " + context.getPackageName());
		}
		
		Class<?> stringClass = null;
		for (Class<?> clazz : rClass.getClasses()) {
			// Nested R classes are named like "pkg.R$string"; the part after '$' selects the
			// string class. If none matches, stringClass stays null and every lookup below fails
			// into the "Unknown" fallback.
			if (clazz.getName().split("\\$")[1].equals("string")) {
				stringClass = clazz;
				break;
			}
		}
		
		for (Field field : SyvimexString.class.getFields()) {
			try {
				// Each public SyvimexString field maps to the resource "syvimex_" plus its name,
				// for example network_loading_loading reads syvimex_network_loading_loading.
				int resourceId = stringClass.getField("syvimex_" + field.getName()).getInt(null);
				field.set(null, resources.getString(resourceId));
			} catch (Exception cause) {
				Logger.errorWithTag("SyvimexControllter-initString", "Init String Failed : " + field.getName());
				try {
					// A missing resource leaves the field as "Unknown" rather than null.
					field.set(null, "Unknown");
				} catch (Exception ignore) {
				}
			}
		}
	}
	
	// 0 = hidden, 1 = show requested, 2 = shown, 3 = dismissing
	int progressState = 0;
	/**
	 * Built once on first show and reused until onDismiss clears it.
	 */
	Dialog progressDialog;
	TextView progressText;
	Toast toast;
	/**
	 * Set by hideProgress while a show is still pending (state 1); onShow then dismisses at once
	 * instead of entering state 2.
	 */
	boolean dismissPending;
	
	public final void showProgress(String message) {
		// Prefers the login activity, then the login manager's activity, then the stored context.
		// The dialog keeps the context it was first built with.
		final Context context = this.loginManager.getLoginActivity() == null ? (this.loginManager.getActivity() == null ? this.getContext() : this.loginManager.getActivity()) : this.loginManager.getLoginActivity();
		// Ignores repeated calls while requested or shown. State 3 is not blocked, so a new show
		// can be queued behind a dismiss.
		if (this.progressState == 2 || this.progressState == 1) {
			return;
		}
		
		final String progressMessage = InputField.isNotBlank(message) ? message : SyvimexString.network_loading_loading;
		
		this.dismissPending = false;
		// Set before posting, so a hideProgress in the meantime sees state 1 and defers with
		// dismissPending.
		this.progressState = 1;
		this.post(new Runnable() {
			@Override
			public final void run() {
				if (progressDialog == null) {
					progressDialog = new Dialog(context, R.style.syvimex_transparent_dialog);
					progressDialog.setContentView(R.layout.syvimex_progress_dialog);
					progressText = (TextView) progressDialog.findViewById(R.id.progress_dialog_text);
					progressDialog.setCancelable(false);
					// Dismissing from onShow covers a hide that arrived before the dialog became
					// visible.
					progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
						@Override
						public final void onShow(DialogInterface dialog) {
							if (dismissPending) {
								dismissPending = false;
								dismissProgressDialog();
							} else {
								progressState = 2;
							}
						}
					});
					// Returning to state 0 and dropping the dialog lets the next showProgress
					// build a new one.
					progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public final void onDismiss(DialogInterface dialog) {
							progressState = 0;
							progressDialog = null;
						}
					});
				}
				progressText.setText(progressMessage);
				// The show is posted as a separate step after the text is set, so it runs in a
				// later main-loop pass.
				post(new Runnable() {
					@Override
					public final void run() {
						try {
							progressState = 1;
							// If the dialog was dismissed and cleared in between, the state falls
							// back to 0 instead of waiting for an onShow that never comes.
							if (progressDialog != null) progressDialog.show();
							else progressState = 0;
						} catch (Exception cause) {
							Logger.error("Show ProgressDialog throw Exception : ");
							Logger.printException(cause);
							progressState = 0;
						}
					}
				});
			}
		});
	}
	
	/**
	 * State 0 does nothing and state 3 matches no case, so a hide during a dismiss is also a
	 * no-op.
	 */
	public final void hideProgress() {
		switch (this.progressState) {
		case 0:
			break;
		case 2:
			this.dismissProgressDialog();
			break;
		case 1:
			this.dismissPending = true;
			break;
		}
	}
	
	void dismissProgressDialog() {
		this.post(new Runnable() {
			@Override
			public final void run() {
				try {
					// State 3 lasts until onDismiss resets it to 0; with no dialog it goes
					// straight to 0.
					progressState = 3;
					if (progressDialog != null) progressDialog.dismiss();
					else progressState = 0;
				} catch (Exception cause) {
					Logger.error("Dismiss ProgressDialog throw Exception : ");
					Logger.printException(cause);
				}
			}
		});
	}
	
	/**
	 * Every UI change in this class goes through here so it runs on the main thread.
	 */
	public final void post(Runnable runnable) {
		this.mainHandler.post(runnable);
	}

	public final void postDelayed(Runnable runnable, long delay) {
		this.mainHandler.postDelayed(runnable, delay);
	}
	
	public final void showToast(final String message) {
		this.post(new Runnable() {
			@Override
			public final void run() {
				// One Toast is reused: the first call creates it centered with its message, and
				// later calls only replace the text and show it again.
				if (toast == null) {
					toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setText(message);
				toast.show();
			}
		});
	}
	
	/**
	 * The third-platform name and id go only into the in-memory session; only id, display name and
	 * token are stored.
	 */
	public final void saveUserInfo(String userId, String displayName, String loginToken, String thirdPlatformName, String thirdPlatformUserId) {
		this.userSession.update(userId, displayName, loginToken, thirdPlatformName, thirdPlatformUserId);
		this.userInfoManager.saveUser(userId, displayName, loginToken);
	}
	
	/**
	 * Clears the session's third-platform fields to null and also stores the username and
	 * password.
	 */
	public final void saveLoginInfo(String username, String password, String userId, String displayName, String loginToken) {
		this.userSession.update(userId, displayName, loginToken, null, null);
		this.userInfoManager.saveUsername(username);
		this.userInfoManager.savePassword(password);
		this.userInfoManager.saveUser(userId, displayName, loginToken);
	}
	
	/**
	 * Unlike showProgress, this ignores the login activity and falls back to the stored context.
	 */
	public final Context getAnyContext() {
		Context activity = this.loginManager.getActivity();
		return activity == null ? this.getContext() : activity;
	}
	
	/**
	 * Throws instead of returning null, so callers never receive a missing context.
	 */
	public final Context getContext() {
		if (this.contextReference == null) {
			throw new RuntimeException("ContextReference is null.");
		} else if (this.contextReference.get() == null) {
			throw new RuntimeException("Cannot get context from reference.");
		} else {
			return this.contextReference.get();
		}
	}
	
}
