/*
 * Screen shown after a successful reset request: it displays the email passed in its arguments and
 * returns to login when confirmed. Back works differently from the button, because goBack reports
 * a login and closes the whole activity.
 */
package com.syvimex.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvimex.R;

public class RestorePasswordSuccessStage
	extends Stage
{
	private TextView messageView;
	
	private String email;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.syvimex_fragment_restore_password_success, null);
		
		view.findViewById(R.id.restorepasswordsuccess_sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				((OriginalLoginActivity)getActivity()).showLoginStage();
			}
		});
		
		messageView = (TextView)view.findViewById(R.id.restorepasswordsuccess_message);
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Read in onStart, after onCreateView has set messageView. Without arguments the message
		// view keeps the layout's text.
		Bundle arguments = getArguments();
		if(arguments != null){
			email = arguments.getString("email");
			messageView.setText(email);
		}
	}

	@Override
	protected final void goBack()
	{
		finishWithLogin(true);
	}
}
