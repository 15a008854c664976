/*
 * Screen where the user enters an email address to ask for a password reset. On confirm, the text
 * is checked with Stage.isValidEmail, which shows its own error toast. A valid address sends a
 * PasswordResetRequest owned by this stage, and an invalid one also flashes the field's alert
 * icon. Both the return button and goBack lead to the login stage.
 */
package com.syvimex.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvimex.R;
import com.syvimex.ui.widget.InputField;

public class RestorePasswordStage
	extends Stage
{
	InputField usernameField;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.syvimex_fragment_restore_password, null);
		
		view.findViewById(R.id.restorepassword_sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				String email = usernameField.getText().toString();
				
				if(isValidEmail(email)){
					// The entered text is the request's "email" parameter and the address shown on
					// the success screen.
					new PasswordResetRequest(RestorePasswordStage.this, email).connect();
				} else {
					usernameField.flashAlert();
				}
			}
		});
		
		view.findViewById(R.id.restorepassword_return_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				goBack();
			}
		});
		
		// The field is built after the listeners are attached. This works because the listeners
		// read usernameField only when clicked, after onCreateView has returned.
		usernameField = new InputField((EditText)view.findViewById(R.id.restorepassword_username_edittext), (ImageView)view.findViewById(R.id.restorepassword_username_clear), (ImageView)view.findViewById(R.id.restorepassword_username_alert));
		
		return view;
	}

	@Override
	protected final void goBack()
	{
		((OriginalLoginActivity)getActivity()).showLoginStage();
	}
}
