/*
 * Sends a password-reset request for one email address and routes the server's result code back to
 * the restore-password screen. The one-argument constructor sets the address, the "email"
 * parameter and the result handler. The two-argument constructor also stores the owning stage and
 * the email, which both result paths use: success opens the success screen with the email in a
 * Bundle, and failure shows a toast through the owner.
 */
package com.syvimex.ui.origin;

import android.os.Bundle;

import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.network.BaseRequest;
import com.syvimex.network.NetworkCode;
import com.syvimex.network.Response;
import com.syvimex.utils.SyvimexString;

public class PasswordResetRequest
	extends BaseRequest
{
	public RestorePasswordStage owner;
	public String email;

	/**
	 * Use this constructor when the result must reach the UI, because both handlers dereference
	 * owner and the one-argument constructor leaves it null.
	 */
	public PasswordResetRequest(RestorePasswordStage owner, String email){
		this(email);
		this.owner = owner;
		this.email = email;
	}
	
	public PasswordResetRequest(String email){
		setRequestAddress(TrackerConfig.buildUrl("user") + "/api/usercenter/password_reset");
		addParam("email", email);
		
		setResponse(new Response() {
			@Override
			public final void onResponse(Response.Result result) {
				int code = result.getCode();

				if(code == NetworkCode.NO_ERROR){
					onResetSucceeded();
					return;
				}
				
				// EMAIL_NOT_REGISTERED gets the dedicated email text; any other nonzero code uses
				// TrackerConfig's message for that code.
				if(code == NetworkCode.EMAIL_NOT_REGISTERED){
					onResetFailed(SyvimexString.network_email_not_exists);
				} else {
					onResetFailed(TrackerConfig.getErrorMessage(code));
				}
			}
		});
	}
	
	protected void onResetSucceeded() {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		((OriginalLoginActivity)owner.getActivity()).showRestorePasswordSuccess(bundle);
	}
	
	protected void onResetFailed(String message){
		owner.showError(message);
	}
}
