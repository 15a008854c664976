/*
 * Sends the username, an MD5 hex digest of the password, and the email to the user-center
 * bind_email endpoint, then routes the server's answer back to the stage that started it. The
 * response callback is installed in the three-argument constructor and maps the result code.
 * Success goes to onSuccess, which hands the plain credentials and the email to the activity's
 * bind-email-success stage. Each failure goes to onFailure, which shows a message on the owning
 * stage. Both handlers read owner, so the request must be built through the four-argument
 * constructor before connect() is called.
 */
package com.syvimex.ui.origin;

import android.os.Bundle;

import com.syvimex.engine.track.TrackerConfig;
import com.syvimex.network.BaseRequest;
import com.syvimex.network.NetworkCode;
import com.syvimex.ui.widget.PasswordToggle;
import com.syvimex.utils.SyvimexString;

public class BindEmailRequest extends BaseRequest {
    /**
     * Set only by the four-argument constructor, and both result handlers dereference it.
     */
    public BindEmailStage owner;

    public String username;
    public String password;

    public BindEmailRequest(String username, String password, String email) {
        this.setRequestAddress(TrackerConfig.buildUrl("user") + "/api/usercenter/bind_email");

        this.addParam("username", username);
        // Only the digest is sent; the plain password is kept in the password field so onSuccess
        // can put it in the bundle.
        this.addParam("password", PasswordToggle.md5(password));
        this.addParam("email", email);

        this.setResponse(new com.syvimex.network.Response() {
            public final void onResponse(Result result) {
                int code = result.getCode();

                if (code == NetworkCode.NO_ERROR) {
                    BindEmailRequest.this.onSuccess(email);
                } else {
                    switch (code) {
                        case NetworkCode.EMAIL_HAS_BEEN_BOUND:
                            BindEmailRequest.this.onFailure(SyvimexString.network_email_has_been_bound);
                            break;
                        case NetworkCode.EMAIL_FORMAT_INCORRECT:
                            BindEmailRequest.this.onFailure(SyvimexString.email_format_incorrect);
                            break;
                        case NetworkCode.USERNAME_PASSWORD_ERROR:
                            BindEmailRequest.this.onFailure(SyvimexString.network_login_password_incorrect);
                            break;
                        default:
                            // Codes without a dedicated message fall back to the generic text that
                            // TrackerConfig gives for that code.
                            BindEmailRequest.this.onFailure(TrackerConfig.getErrorMessage(code));
                            break;
                    }
                }
            }
        });
    }

    public BindEmailRequest(BindEmailStage owner, String username, String password, String email) {
        this(username, password, email);
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    protected void onSuccess(String email) {
        Bundle bundle = new Bundle();
        bundle.putString("username", this.username);
        bundle.putString("password", this.password);
        bundle.putString("email", email);

        ((OriginalLoginActivity) this.owner.getActivity()).showBindEmailSuccessStage(bundle);
    }

    protected void onFailure(String message) {
        this.owner.showError(message);
    }
}
