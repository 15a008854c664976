/*
 * Shows the new account's credentials and lets the user log in with them at once. onStart copies
 * username, password and email from the arguments into fields and writes them into the message
 * view. The login-now button reads those fields when tapped and runs a LoginRequest. It saves the
 * session and finishes with finishWithLogin(false) on success, or shows the error on failure;
 * goBack finishes with finishWithLogin(true).
 */
package com.syvimex.ui.origin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvimex.R;
import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.network.LoginRequest;
import com.syvimex.ui.widget.InputField;
import com.syvimex.utils.SyvimexString;

public class RegisterSuccessStage extends Stage {
    String username;
    String password;
    private String email;
    private TextView messageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.syvimex_fragment_register_success, null);

        root.findViewById(R.id.registersuccess_loginnow_btn).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                // username and password are the fields filled in onStart, read at tap time;
                // without arguments both stay null.
                new LoginRequest(username, password) {
                    @Override
                    protected final void onLoginSuccess(String username, String password, String userId, String displayName, String loginToken) {
                        SyvimexController.getInstance().saveLoginInfo(username, password, userId, displayName, loginToken);
                        finishWithLogin(false);
                    }

                    @Override
                    protected final void onLoginFailed(String message) {
                        showError(message);
                    }
                }.connect();
            }
        });

        this.messageView = (TextView) root.findViewById(R.id.registersuccess_message);
        return root;
    }

    public void onStart() {
        super.onStart();
        Bundle bundle = this.getArguments();

        // The arguments are read on every start, so the message is rebuilt each time the stage
        // becomes visible.
        if (bundle != null) {
            this.username = bundle.getString("username");
            this.password = bundle.getString("password");
            this.email = bundle.getString("email");
            // One line per value, each built as hint, " : ", value and CRLF. Username and password
            // always appear; the email line is added only when the email is not blank.
            StringBuilder msg = new StringBuilder();

            msg.append(SyvimexString.username_hint);
            msg.append(" : ");
            msg.append(this.username);
            msg.append("\r\n");
            msg.append(SyvimexString.password_hint);
            msg.append(" : ");
            msg.append(this.password);
            msg.append("\r\n");

            if (InputField.isNotBlank(this.email)) {
                msg.append(SyvimexString.email_hint);
                msg.append(" : ");
                msg.append(this.email);
                msg.append("\r\n");
            }

            this.messageView.setText(msg.toString());
        }
    }

    @Override
    protected final void goBack() {
        this.finishWithLogin(true);
    }
}
