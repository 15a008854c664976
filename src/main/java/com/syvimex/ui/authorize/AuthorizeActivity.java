package com.syvimex.ui.authorize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.syvimex.R;
import com.syvimex.engine.SyvimexPlatform;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.event.exevent.AuthorizeEvent;
import com.syvimex.utils.Logger;

/**
 * <ul>
 * 通用授权Activity,使用方式:
 * <li>在ActivityManifest中声明Activity
 * <li> 启动Activity并传递数据
 * <li>自行从Event中截获回调
 * </ul>
 */
public class AuthorizeActivity extends Activity {

	// 需要传入的参数
	private String platformName;

	// 内部变量
	WebView webView;
	/**
	 * At most one spinner exists at a time: onPageStarted dismisses the old one before creating
	 * another, and dismissProgressDialog nulls this field.
	 */
	Dialog progressDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		platformName = getIntent().getStringExtra("PlatformName");
		String authorizeUrl = getIntent().getStringExtra("AuthorizeURL");

		LinearLayout view = new LinearLayout(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		webView = new WebView(this);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.info("shouldOverrideUrlLoading : " + url);

				// 成功时的回调形如 fbconnect://success#access_token=...&...
				if (url.startsWith("fbconnect://success")) {
					try {
						String token = url.substring(url.lastIndexOf("access_token=") + 13,
								url.indexOf("&", url.lastIndexOf("access_token=")));
						finishWithResult(0, token);
					} catch (Exception e) {
						finishWithResult(1, null);
					}
				} else {
					// Other URLs load in this same view, and returning true keeps navigation from
					// leaving for another app.
					view.loadUrl(url);
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dismissProgressDialog();
				// A fresh spinner is built for each page start, shown over the WebView in the
				// transparent dialog style.
				progressDialog = new Dialog(AuthorizeActivity.this, R.style.syvimex_transparent_dialog);
				progressDialog.setContentView(new ProgressBar(AuthorizeActivity.this));
				progressDialog.setCancelable(true);
				// Cancelling the spinner, e.g. with back, stops the load and steps back one page
				// instead of leaving the activity.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						webView.stopLoading();
						webView.goBack();
					}
				});
				progressDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				Logger.info("onReceivedError : " + errorCode + " , " + description);
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error ends the flow as a failure (type 1) with no token.
				finishWithResult(1, null);
			}
		});

		webView.setVisibility(View.VISIBLE);
		view.addView(webView);
		setContentView(view);
		webView.loadUrl(authorizeUrl);
	}

	// type: 0 授权成功, 1 授权失败, 2 用户取消
	synchronized void finishWithResult(int type, String token) {
		// The event carries the type, platform name and token, with null as the fourth argument.
		SyvimexController.getInstance().eventManager
				.dispatch(new AuthorizeEvent(type, platformName, token, null));
		// Dismissing before finish means no dialog window stays attached after the activity
		// closes.
		dismissProgressDialog();
		finish();
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first walks the WebView history; only on the first page does it report a user
		// cancel (type 2).
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishWithResult(2, null);
		}
	}

	@Override
	protected void onStart() {
		// As in LoginActivity, the platform singleton hears about start and stop before the
		// superclass calls.
		SyvimexPlatform.getInstance().onActivityStart();
		super.onStart();
	}

	@Override
	protected void onStop() {
		SyvimexPlatform.getInstance().onActivityStop();
		super.onStop();
	}

}
