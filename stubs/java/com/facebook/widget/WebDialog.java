// Stand-in for the Facebook SDK 3 web dialog: the app request dialog, where recipient ids are typed.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public final EditText recipients;
	public final Button send;
	public final Button cancel;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	/**
	 * Builds a native form instead of the SDK's web view. The ids typed in the comma-separated
	 * field are trimmed, empty ones are dropped, and the rest are numbered from zero: "5, ,7"
	 * gives to[0]=5 and to[1]=7. The data is only logged, never sent.
	 */
	WebDialog(Context context, String title, String message, final String data, final OnCompleteListener listener) {
		super(context);
		setTitle(title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		layout.addView(messageView);
		recipients = new EditText(context);
		recipients.setHint("Friend ids, comma separated");
		layout.addView(recipients);
		send = new Button(context);
		send.setText("Send");
		layout.addView(send);
		cancel = new Button(context);
		cancel.setText("Cancel");
		layout.addView(cancel);
		setContentView(layout);

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("request", Request.newId());
				int i = 0;
				for (String id : recipients.getText().toString().split(",")) {
					if (id.trim().length() > 0) {
						values.putString("to[" + i++ + "]", id.trim());
					}
				}
				Log.i("FacebookSDK", "apprequests " + values + " data " + data);
				dismiss();
				listener.onComplete(values, null);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onComplete(null, new FacebookOperationCanceledException());
			}
		});
	}

	public static class RequestsDialogBuilder {
		private final Context context;
		private OnCompleteListener listener;
		private String data;
		private String message;
		private String title;

		/**
		 * The session is ignored.
		 */
		public RequestsDialogBuilder(Context context, Session session) {
			this.context = context;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public RequestsDialogBuilder setData(String data) {
			this.data = data;
			return this;
		}

		public RequestsDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public RequestsDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, title, message, data, listener);
		}
	}
}
