/*
 * Shows the email that was just bound and sends the user back to the login stage from the confirm
 * button, while goBack closes the flow through finishWithLogin(true).
 */
package com.syvimex.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvimex.R;

public class BindEmailSuccessStage extends Stage {
    private TextView messageView;
    private String email;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syvimex_fragment_bind_email_success, null);

        root.findViewById(R.id.bindemailsuccess_sure_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                ((OriginalLoginActivity) getActivity()).showLoginStage();
            }
        });

        this.messageView = (TextView) root.findViewById(R.id.bindemailsuccess_message);
        return root;
    }

    public void onStart() {
        super.onStart();

        // Read in onStart because messageView has already been assigned by then; without arguments
        // the message keeps its layout text.
        Bundle arguments = this.getArguments();

        if (arguments != null) {
            this.email = arguments.getString("email");
            this.messageView.setText(this.email);
        }
    }

    @Override
    protected final void goBack() {
        this.finishWithLogin(true);
    }
}
