/*
 * Login screen for the built-in account system. On creation it applies the requested orientation.
 * If a login is in progress and a user ID and token are saved, it shows a loading view and tries a
 * token login. Success saves the user through the controller and closes the screen. Failure, or
 * the switch button, falls back to the login stage. Every other screen is a fragment swapped into
 * one container by showStage, which also remembers the current stage for back presses and the
 * error shake.
 */
package com.syvimex.ui.origin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;

import com.syvimex.R;
import com.syvimex.engine.SyvimexRunConfig;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.engine.manager.UserInfoManager;
import com.syvimex.network.TokenLoginRequest;
import com.syvimex.ui.LoginActivity;
import com.syvimex.ui.widget.InputField;

public class OriginalLoginActivity extends LoginActivity {

	private Stage stage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView below, because Android rejects window features
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Landscape or portrait as configured, as ShareActivity does.
		int orientationType = getIntent().getIntExtra("screen_orientation", SyvimexRunConfig.SCREEN_ORIENTATION_AUTO);
		// Any other value, including the AUTO default used when the extra is missing, leaves the
		// orientation unchanged.
		if (orientationType == SyvimexRunConfig.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientationType == SyvimexRunConfig.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		final SyvimexController controller = SyvimexController.getInstance();
		UserInfoManager userInfo = controller.userInfoManager;
		// All three conditions must hold; a blank saved ID or token goes straight to the login
		// form.
		if (controller.loginManager.loginInProgress && InputField.isNotBlank(userInfo.getUserId()) && InputField.isNotBlank(userInfo.getLoginToken())) {
			// Login by the saved token; the loading screen stands in for the progress dialog.
			setContentView(R.layout.syvimex_login_loading);
			final TokenLoginRequest request = new TokenLoginRequest(userInfo.getUserId(), userInfo.getLoginToken()) {
				@Override
				protected final void onTokenLoginSuccess(String userId, String displayName, String loginToken, String tpName, String tpUid) {
					// Passes on all five values from the server, then closes the screen without
					// ever showing a form.
					controller.saveUserInfo(userId, displayName, loginToken, tpName, tpUid);
					finish();
				}

				@Override
				protected final void onTokenLoginFailed() {
					showLoginStage();
				}
			};
			request.enableProgressDialog(false);
			// Lets the user drop the saved account without waiting for the token check to finish.
			findViewById(R.id.syvimex_loginloading_switch_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					request.interrupt();
					showLoginStage();
				}
			});
			// Started only after the button is wired, so the button works for the whole request.
			request.connect();
		} else {
			showLoginStage();
		}
	}

	// Runs on the main thread: request callbacks call in from network threads.
	private void showStage(final Stage next, Bundle arguments) {
		// Set before the transaction, since a fragment accepts arguments only before it is
		// attached. A null bundle is used for stages that need none.
		next.setArguments(arguments);
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// The loading layout has no container. The first stage shown therefore swaps in
				// the fragment layout, and later stages reuse it.
				if (findViewById(R.id.syvimex_fragment_container) == null) {
					setContentView(R.layout.syvimex_fragment_layout);
				}
				// No back-stack entry is added, so back navigation relies on stage.goBack rather
				// than the fragment manager.
				fragmentManager.beginTransaction().replace(R.id.syvimex_fragment_container, next).commit();
				// Updated on the UI thread, so onBackPressed and onError, which also run there,
				// see the newest stage.
				stage = next;
			}
		});
	}

	public void showLoginStage() {
		showStage(new LoginStage(), null);
	}

	public void showRegisterStage() {
		showStage(new RegisterStage(), null);
	}

	public void showBindEmailStage() {
		showStage(new BindEmailStage(), null);
	}

	public void showRestorePasswordStage() {
		showStage(new RestorePasswordStage(), null);
	}

	public void showRegisterSuccessStage(Bundle bundle) {
		showStage(new RegisterSuccessStage(), bundle);
	}

	public void showBindEmailSuccessStage(Bundle bundle) {
		showStage(new BindEmailSuccessStage(), bundle);
	}

	public void showRestorePasswordSuccess(Bundle bundle) {
		showStage(new RestorePasswordSuccessStage(), bundle);
	}

	@Override
	public void onBackPressed() {
		// Before any stage is shown, for example during the token login, back does nothing,
		// because the superclass handler is never called.
		if (stage != null) {
			stage.goBack();
		}
	}

	public void onError() {
		runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// Precondition: a stage has been shown and its view created.
				stage.getView().startAnimation(AnimationUtils.loadAnimation(OriginalLoginActivity.this, R.anim.syvimex_shake));
			}
		});
	}

}
